package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class is used to hold all the information regarding one contract.
 */
public class ContractDetailDao extends BaseDao implements Serializable
{
   /**
    * Product Serial Number of the contract.
    */
   public static String productSerialNumber;

   /**
    * Vector of contract data objects.
    */
   public static Vector<ContractDetailDao> vecContracts;

   /**
    * Contract number.
    */
   public String contractNumber;

   /**
    * Product ID.
    */
   public String productId;

   /**
    * Product description.
    */
   public String productDescription;

   /**
    * Customer name.
    */
   public String customerName;

   /**
    * Description.
    */
   public String description;

   /**
    * End of sale.
    */
   public String endOfSale;

   /**
    * End of support date.
    */
   public String endOfSupport;

   /**
    * Warranty end date.
    */
   public String warrantyEndDate;

   /**
    * Contract status.
    */
   public String contractStatus;

   /**
    * Entitlement status.
    */
   public String entitlementStatus;

   /**
    * US Contact number.
    */
   public String usContactNumber;

   /**
    * Global contact number URL.
    */
   public String globalContactNumberUrl;

   /**
    * Service line end days.
    */
   public String serviceLineEndDays;

   /**
    * Service line end date.
    */
   public String serviceLineEndDate;

   /**
    * Warranty type.
    */
   public String warrantyType;

   /**
    * Contract type.
    */
   public String contractType;

   /**
    * Address where the product was installed.
    */
   public String installAtAddress;

   /**
    * Company where the product was installed.
    */
   public String installAtCompanyName;

   /**
    * City where the product was installed.
    */
   public String installAtCity;

   /**
    * State where the product was installed.
    */
   public String installAtState;

   /**
    * Country where the product was installed.
    */
   public String installAtCountry;

   /**
    * Flag to check whether the install address can be updated.
    */
   public boolean canUpdateAddress;

   /**
    * Flag to check whether the product is covered/entitled by this contract.
    */
   public boolean isCovered;

   /**
    * Flag to check whether the service line end days should be shown.
    */
   public boolean showServiceLineEndDays;
}
