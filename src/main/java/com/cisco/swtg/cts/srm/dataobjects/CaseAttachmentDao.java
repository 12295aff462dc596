package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

/**
 * This class contains all the data needed for a case attachment record.
 */
public class CaseAttachmentDao extends BaseDao
{
   /**
    * Serial version UID.
    */
   private static final long serialVersionUID = 965062793117503934L;

   /**
    * UserName of the case attachment.
    */
   public String userName;

   /**
    * FileName of the case attachment.
    */
   public String fileName;

   /**
    * AttachmentType of the case attachment.
    */
   public String attachmentType;

   /**
    * AttachmentFormat of the case attachment.
    */
   public String attachmentFormat;

   /**
    * Data of the case attachment.
    */
   public String data;

   /**
    * Flag whether the attachment was too big to be displayed.
    */
   public boolean attachmentTooBig = false;

   /**
    * Flag whether the attachment was saved.
    */
   public boolean saved = false;
}
