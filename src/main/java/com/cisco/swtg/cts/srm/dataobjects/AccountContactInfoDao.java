package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

/**
 * <p>
 * This class holds all the information regarding the 'Account Contact information'.
 * </p>
 */
public class AccountContactInfoDao extends BaseDao implements Serializable
{
   /**
    * Flag true if this is the last record.
    */
   public boolean last;

   /**
    * Full name of the contact.
    */
   public String fullName;

   /**
    * Email address of the contact.
    */
   public String email;

   /**
    * Type of the contact.
    */
   public String type;

   /**
    * Role of the contact.
    */
   public String role;

   /**
    * Company name of the contact.
    */
   public String companyName;

   /**
    * Telephone number of the contact.
    */
   public String telephoneNumber;
}
