package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.util.Vector;

/**
 * This class is used to hold product type information.
 */
public class ProductTypeDao extends BaseDao
{
   /**
    * Product type ID.
    */
   public int ID;

   /**
    * Product type name.
    */
   public String name;

   /**
    * Vector of products.
    */
   public Vector<ProductDao> products;
}
