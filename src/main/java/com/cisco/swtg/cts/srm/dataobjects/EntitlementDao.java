package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

/**
 * This class is used to hold the response objects from a service request entitlement call.
 */
public class EntitlementDao extends BaseDao
{
   /**
    * Flag that specifies whether customer is entitled to open a service request.
    */
   public boolean isEntitled = false;

   /**
    * Error code - if there is an error.
    */
   public int errorCode = -1;

   /**
    * Warning code - if there is one.
    */
   public int warningCode = -1;

   /**
    * Error description.
    */
   public String errorDescription = null;

   /**
    * Warning description.
    */
   public String warningDescription = null;

   /**
    * Serial number that was used in the proposed solution.
    */
   public String serialNumber = null;
}
