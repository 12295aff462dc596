/*
 * Holds the state of one new-case form in static fields, so every screen that reads or writes it
 * shares a single copy until resetCase() erases it. Product and problem choices are stored as IDs.
 * Each read resolves them by a linear search through the vectors given to setProductTypesVector
 * and setProblemTypesVector, and it searches products and problems only inside the currently
 * selected type. Each selection setter also records the previous value, which the
 * hasDifferent...BeenSelected methods compare against. Until those vectors are set, the lookups
 * return only -1 or null.
 */
package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.BaseDao;

import java.util.Vector;

/**
 * This class contains data necessary for the Open New Case activity.
 */
public class OpenCaseDao extends BaseDao
{
   private static final long serialVersionUID = 1L;

   // Intent types
   public static boolean fromIntentHandler = false;
   public static boolean edit = false;
   public static boolean editingProduct = false;

   // Product data
   public static String productSerialNumber = "";

   // Severity
   public static int severity = -1;
   public static int lastSeverity = -1;

   // Case error data
   public static String caseType = "";
   public static String caseTypeDescription = "";
   public static boolean extendedLossOfService = false;
   public static boolean initialized = false;
   public static String caseNumber = null;

   // Solution data
   public static String caseTitle = "";
   public static String caseDescription = "";

   // Other data
   private static int productTypeId = -1;
   /**
    * -1 means no product type has been chosen, and lastProductTypeId keeps the value from before
    * the latest setSelectedProductTypeID call. productId uses the same -1 rule, and the problem
    * IDs use null instead.
    */
   private static int lastProductTypeId = -1;
   private static int productId = -1;
   private static int lastProductId = -1;
   private static String problemTypeId = null;
   private static String lastProblemTypeId = null;
   private static String problemId = null;

   /*
    * Product type and product id's defs.
    */
   private static Vector<ProductTypeDao> productTypes = null; // A vector of structures of product types
   private static Vector<ProblemTypeDao> problemTypes = null; // A vector of structures of problem types  

   /** 
    * Erases the data in the case.
    */
   public static void resetCase()
   {
      // lastSeverity and initialized are left as they are. lastSeverity is overwritten by the next
      // setSelectedSeverity call, because severity goes back to -1 here.
      productSerialNumber = "";
      severity = -1;
      extendedLossOfService = false;
      productTypeId = -1;
      lastProductTypeId = -1;
      productId = -1;
      lastProductId = -1;
      problemTypeId = null;
      lastProblemTypeId = null;
      problemId = null;
      caseNumber = null;
      caseTitle = "";
      caseDescription = "";
      caseType = "";
      caseTypeDescription = "";
      edit = false;
      editingProduct = false;
      productTypes = null;
      problemTypes = null;
      fromIntentHandler = false;
   }

   public static Vector<ProductTypeDao> getProductTypesVector()
   {
      return productTypes;
   }

   public static void setProductTypesVector(Vector<ProductTypeDao> productTypeDao)
   {
      productTypes = productTypeDao;
   }

   public static Vector<ProblemTypeDao> getProblemTypesVector()
   {
      return problemTypes;
   }

   public static void setProblemTypesVector(Vector<ProblemTypeDao> problemTypeDao)
   {
      problemTypes = problemTypeDao;
   }

   public static int getSelectedProductTypeID()
   {
      int index = getProductTypeIndexFromID(productTypeId);

      // Returns the stored ID only if a product type with that ID is present in productTypes. For
      // example, a stored ID of 7 with no type 7 in the vector gives -1.
      return (index != -1) ? (productTypes.get(index)).ID : -1;
   }

   public static String getSelectedProblemTypeID()
   {
      int index = getProblemTypeIndexFromID(problemTypeId);

      return (index != -1) ? (problemTypes.get(index)).problemTypeCode : null;
   }

   public static String getSelectedProductTypeName()
   {
      int index = getProductTypeIndexFromID(productTypeId);

      return (index != -1) ? (productTypes.get(index)).name : null;
   }

   public static String getSelectedProblemTypeName()
   {
      int index = getProblemTypeIndexFromID(problemTypeId);

      return (index != -1) ? (problemTypes.get(index)).problemType : null;
   }

   /**
    * From the unset state, setSelectedSeverity(3) sets both severity and lastSeverity to 3, so
    * hasDifferentSeverityBeenSelected reports false. A later call with 2 sets lastSeverity to 3
    * and severity to 2, which reports true. The product-type, product and problem-type setters
    * follow the same rule.
    */
   public static void setSelectedSeverity(int sev)
   {
      if (severity == -1)
         lastSeverity = sev;
      else
         lastSeverity = severity;

      severity = sev;
   }

   public static void setSelectedProductTypeID(int id)
   {
      if (productTypeId == -1)
         lastProductTypeId = id;
      else
         lastProductTypeId = productTypeId;

      productTypeId = id;
   }

   public static void setSelectedProductID(int id)
   {
      if (productId == -1)
         lastProductId = id;
      else
         lastProductId = productId;

      productId = id;
   }

   public static void setSelectedProblemTypeID(String id)
   {
      if (problemTypeId == null)
         lastProblemTypeId = id;
      else
         lastProblemTypeId = problemTypeId;

      problemTypeId = id;
   }


   public static int getSelectedProductID()
   {
      int typeIndex = getProductTypeIndexFromID(productTypeId);
      int productIndex = getProductIndexFromID(productId);

      // Both the type and the product must resolve. The product is looked up only among the
      // selected type's products, so a product ID that belongs to another type yields -1.
      return ((typeIndex != -1) && (productIndex != -1)) ? (productTypes.get(typeIndex).products.get(productIndex)).ID : -1;
   }

   public static String getSelectedProblemID()
   {
      int typeIndex = getProblemTypeIndexFromID(problemTypeId);
      int problemIndex = getProblemIndexFromID(problemId);

      return ((typeIndex != -1) && (problemIndex != -1)) ? (problemTypes.get(typeIndex).problems.get(problemIndex)).problemCode : null;
   }

   public static void setSelectedProblemID(String id)
   {
      // Unlike the other selection setters, this one keeps no previous value.
      problemId = id;
   }

   public static void clearSelectedProblemID()
   {
      problemId = null;
   }

   public static void clearSelectedProblemTypeID()
   {
      problemTypeId = null;
   }

   /**
    * Resets only the current product and keeps lastProductId, so hasDifferentProductBeenSelected
    * returns true until a product is chosen again.
    */
   public static void clearSelectedProductID()
   {
      productId = -1;
   }

   /**
    * Returns the position of the first product type whose ID matches, or -1 when none matches or
    * the vector has not been set.
    */
   public static int getProductTypeIndexFromID(int Id)
   {
      // Check where this product type ID is in the product type list.
      for (int i = 0; (productTypes != null) && (i < productTypes.size()); i++)
      {
         // Do we have a match?
         if ((productTypes.get(i)).ID == Id)
            return i;
      }

      // No match
      return -1;
   }

   /**
    * Each entry's code is compared with equals, so a null Id matches nothing and yields -1.
    */
   public static int getProblemTypeIndexFromID(String Id)
   {
      // Check where this problem type ID is in the problem type list.
      for (int i = 0; (problemTypes != null) && (i < problemTypes.size()); i++)
      {
         // Do we have a match?
         if ((problemTypes.get(i)).problemTypeCode.equals(Id))
            return i;
      }

      // No match
      return -1;
   }

   /**
    * Requires productTypes to be set and index to be in range, because nothing is checked here.
    */
   public static String getProductTypeNameAtIndex(int index)
   {
      return (productTypes.get(index)).name;
   }

   public static Vector<ProductDao> getProductVector()
   {
      // Find out where this product type is in the product type list.
      int index = getProductTypeIndexFromID(productTypeId);

      // If it was found, return its product vector.
      return (index != -1) ? ((OpenCaseDao.getProductTypeDao(index)).products) : null;
   }

   public static Vector<ProblemDao> getProblemVector()
   {
      // Find out where this problem type is in the problem type list.
      int index = getProblemTypeIndexFromID(problemTypeId);
   
      // If it was found, return its problem vector.
      return (index != -1) ? ((OpenCaseDao.getProblemTypeDao(index)).problems) : null;
   }

   public static int getProductIndexFromID(int Id)
   {
      // Check where this product ID is in the product list for this product type.
      int index = getProductTypeIndexFromID(productTypeId);
      // The loop condition stops at once when the selected type is not found or has no product
      // vector, which gives -1.
      for (int i = 0; (index != -1) && (productTypes.get(index).products != null) && (i < productTypes.get(index).products.size()); i++)
      {
         // Do we have a match?
         if ((productTypes.get(index).products.get(i)).ID == Id)
            return i;
      }

      // No match
      return -1;
   }

   public static int getProblemIndexFromID(String Id)
   {
      // Check where this problem ID is in the problem list for this problem type.
      int index = getProblemTypeIndexFromID(problemTypeId);
      for (int i = 0; (index != -1) && (problemTypes.get(index).problems != null) && (i < problemTypes.get(index).problems.size()); i++)
      {
         // Do we have a match?
         if ((problemTypes.get(index).problems.get(i)).problemCode.equals(Id))
            return i;
      }

      // No match
      return -1;
   }

   public static String getProductNameAtIndex(int index)
   {
      int typeIndex = getProductTypeIndexFromID(productTypeId);
      // index is a position in the selected type's products. Passing -1, as getProductIndexFromID
      // returns on a miss, yields null rather than an exception.
      return ((typeIndex != -1) && (index != -1)) ? (productTypes.get(typeIndex).products.get(index)).name : null;
   }

   public static ProductTypeDao getProductTypeDao(int index)
   {
      return productTypes.get(index);
   }

   public static ProblemTypeDao getProblemTypeDao(int index)
   {
      return problemTypes.get(index);
   }

   public static ProductDao getProductDao(int index)
   {
      int typeIndex = getProductTypeIndexFromID(productTypeId);
      // index counts within the selected product type's products, not within the type list.
      return (typeIndex != -1) ? (productTypes.get(typeIndex).products.get(index)) : null;
   }

   public static ProblemDao getProblemDao(int index)
   {
      int typeId = getProblemTypeIndexFromID(problemTypeId);
      return (typeId != -1) ? (problemTypes.get(typeId).problems.get(index)) : null;
   }

   public static String getSelectedProductName()
   {
      int typeIndex = getProductTypeIndexFromID(productTypeId);
      int productIndex = getProductIndexFromID(productId);

      return ((typeIndex != -1) && (productIndex != -1)) ? (productTypes.get(typeIndex).products.get(productIndex).name) : null;
   }

   public static String getSelectedProblemName()
   {
      int typeId = getProblemTypeIndexFromID(problemTypeId);
      int problemIndex = getProblemIndexFromID(problemId);
   
      // The problem's description serves as its display name.
      return ((typeId != -1) && (problemIndex != -1)) ? (problemTypes.get(typeId).problems.get(problemIndex).problemDescription) : null;
   }

   public static boolean hasDifferentSeverityBeenSelected()
   {
      // True while either value is still unset or when the two differ. See setSelectedSeverity for
      // how lastSeverity is filled.
      return (severity == -1) || (lastSeverity == -1) || (severity != lastSeverity);
   }

   public static boolean hasDifferentProductTypeBeenSelected()
   {
      return (productTypeId == -1) || (lastProductTypeId == -1) || (productTypeId != lastProductTypeId);

   }

   public static boolean hasDifferentProductBeenSelected()
   {
      return (productId == -1) || (lastProductId == -1) || (productId != lastProductId);
   }

   public static boolean hasDifferentProblemTypeBeenSelected()
   {
      // The null checks come first, so equals is only called on a non-null problemTypeId.
      return (problemTypeId == null) || (lastProblemTypeId == null) || (!problemTypeId.equals(lastProblemTypeId));
   }

   public static boolean isValid()
   {
      // The form counts as complete only when two conditions hold. The selected product and
      // problem must both resolve in the current vectors, and the title, description, serial
      // number and case type must each pass Tools.isValidString.
      return (getSelectedProductName() != null) && (getSelectedProblemName() != null) && Tools.isValidString(caseTitle) && Tools.isValidString(caseDescription) && Tools.isValidString(productSerialNumber)
         && Tools.isValidString(caseType);
   }

   public static boolean isValidProductName()
   {
      return (getSelectedProductName() != null);
   }

   public static boolean isValidProblemName()
   {
      return (getSelectedProblemName() != null);
   }

   public static boolean isValidCaseTitle()
   {
      return Tools.isValidString(caseTitle);
   }

   public static boolean isValidCaseDescription()
   {
      return Tools.isValidString(caseDescription);
   }

   public static boolean isValidProductSerialNumber()
   {
      return Tools.isValidString(productSerialNumber);
   }
}
