package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.common.DateField;
import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * <p>
 * This class holds all the information regarding the 'Notes'.
 * </p>
 */
public class NotesDao extends BaseDao implements DateField, Serializable
{
   /**
    * User Name.
    */
   public String createdUserName;

   /**
    * Created date of the notes.
    */
   public String createdDate;

   /**
    * Status of the notes.
    */
   public String noteStatus;

   /**
    * NoteId.
    */
   public String noteID;

   /**
    * Subject of the notes.
    */
   public String subject;

   /**
    * Body of the notes.
    */
   public String body;

   /**
    * Returns the date representation of 'createdDate' based on the input format.
    * 
    * @param format Format of the date.
    * @return Date Date representation of the 'createdDate' string.
    */
   @Override
   public Date getDateField(DateFormat format)
   {
      // Stays null unless the parse below succeeds.
      Date date = null;

      try
      {
         // A ParseException is swallowed, so a createdDate that does not match the given format
         // yields null instead of an exception; callers that sort by this date must handle null.
         date = format.parse(createdDate);
      }
      catch (ParseException e)
      {
      }
      return date;
   }
}
