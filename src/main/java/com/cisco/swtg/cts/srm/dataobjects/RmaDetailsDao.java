/*
 * Holds one RMA as a tree of public fields: top-level contact and contract data, a ship-to
 * address, labor details, a single return order and a list of replacement orders. Each replacement
 * lists its tracking records, and each tracking record lists its shipped parts. The return order
 * lists the parts to be sent back. The Address type is shared by shipTo, the return destination
 * and each replacement's dispatch address.
 */
package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;
import java.util.List;

/**
 * This class is used to hold all the information regarding one Rma details.
 */
public class RmaDetailsDao extends BaseDao implements Serializable
{

   public String rmaNumber;
   public String creationDate;
   public String dispatchStatus;
   public String contactName;
   public String contactPhone;
   public String contactEmail;
   public String contractNumber;
   public String serviceLevel;

   public Address shipTo;

   public LaborDetails laborDetails;
   public OrderReturn returns;
   public List<OrderReplacement> replacements;

   /**
    * Every nested type is static and implements Serializable, which Java serialization needs for
    * each object reachable through a non-transient field of an RmaDetailsDao.
    */
   public static class Address implements Serializable
   {
      public String customerName;
      public String address;
      public String state;
      public String city;
      public String postalCode;
      public String country;
   }

   public static class LaborDetails implements Serializable
   {
      public String productFamily;
      public String fieldEngineerName;
      public String fieldEngineerEMail;
      public String fieldEngineerPhone;
      public String fieldEngineerAction;
      public String taskNumber;
      public String requestedFETime;
      public String feOnRouteDate;
      public String feArrivalDate;
      public String feLeaveDate;
   }

   public static class OrderReturn implements Serializable
   {
      public Address returnTo;
      public List<ReturnPart> parts;
   }

   public static class ReturnPart implements Serializable
   {
      public String partName;
      public String status;
      public String quantity;
      public String lineNumberConcat;
   }

   public static class OrderReplacement implements Serializable
   {
      public String wareHouseName;
      public String deliveryId;
      public Address dispatchAddress;
      public List<TrackingInfo> trackings;
   }
   public static class TrackingInfo implements Serializable
   {
      public String courier;
      public String trackingNumber;
      public String trackingUrl;
      public List<Part> parts;
   }
   public static class Part implements Serializable
   {
      public String name;
      public String quantity;
      public String dispatchStatus;
   }

}
