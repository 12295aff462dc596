package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.common.DateField;
import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * <p>
 * This class holds all the information regarding the 'Attachments'.
 * </p>
 */
public class AttachmentsDao extends BaseDao implements DateField, Serializable
{
   /**
    * User Name.
    */
   public String userName;

   /**
    * Date submitted of the attachment.
    */
   public String dateSubmitted;

   /**
    * File Name.
    */
   public String fileName;

   /**
    * Attachment Type.
    */
   public String attachmentType;

   /**
    * Attachment Format.
    */
   public String attachmentFormat;

   /**
    * Description.
    */
   public String description;

   /**
    * Returns the date representation of 'dateSubmitted' based on the input format.
    * 
    * @param format Format of the date.
    * @return Date Date representation of the 'dateSubmitted' string.
    */
   @Override
   public Date getDateField(DateFormat format)
   {
      // Stays null unless the parse below succeeds.
      Date date = null;

      try
      {
         // A ParseException is swallowed, so a dateSubmitted that does not match the given format
         // yields null instead of an exception; callers that sort or compare by this date must
         // handle null.
         date = format.parse(dateSubmitted);
      }
      catch (ParseException e)
      {
      }
      return date;
   }
}
