package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

/**
 * This class is used to hold product information.
 */
public class ProductDao extends BaseDao
{
   /**
    * Product ID.
    */
   public int ID;

   /**
    * Product type ID.
    */
   public int typeId;

   /**
    * Flag for hidden.
    */
   public Boolean hidden;

   /**
    * Product name.
    */
   public String name;
}
