package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class is used to hold all the information regarding one service request.
 */
public class CaseDetailDao extends BaseDao implements Serializable
{

   /**
    * Request Number of the case.
    */
   public String requestNumber;

   /**
    * Update Date/Time of the case.
    */
   public String updateDateTime;

   /**
    * Company Name of the case.
    */
   public String companyName;

   /**
    * Device Name of the case.
    */
   public String deviceName;

   /**
    * Contract Number of the case.
    */
   public String contractNumber;

   /**
    * Tracking Number of the case.
    */
   public String trackingNumber;

   /**
    * Case Owner of the case.
    */
   public String caseOwner;

   /**
    * Created date of the case.
    */
   public String createDate;

   /**
    * Case Title of the case.
    */
   public String caseTitle;

   /**
    * Description of the case.
    */
   public String description;

   /**
    * Severity Level of the case.
    */
   public int severityLevel;

   /**
    * Days Open of the case.
    */
   public int daysOpen;

   /**
    * Open Case Status of the case.
    */
   public String openCaseStatus;

   /**
    * Flag for push notification.
    */
   public boolean pushNotification = false;

   /**
    * Portfolio of the case.
    */
   public int portfolio;

   /**
    * Bug Numbers of the case.
    */
   public String bugNumbers;

   /**
    * Associated RMA's of the case.
    */
   public String relatedRMAs;

   /**
    * Account Contact Informations of the case.
    */
   public Vector<Object> accountContacts;

   /**
    * Flag for error.
    */
   public boolean inError = false;

   /**
    * Flag to check if data has been retrieved.
    */
   public boolean dataRetrieved;

   /**
    * Name of the TAC Engineer.
    */
   public String TACEngineer;

   /**
    * Email of the TAC Engineer.
    */
   public String TACEngineerEmail;

   /**
    * Phone number of the TAC Engineer.
    */
   public String TACEngineerPhone;

   /**
    * Flag to check whether the customer has already been called.
    */
   public boolean alreadyCalled;

   /**
    * Flag to check whether the case is in watch list.
    */
   public boolean isInWatchlist;

   /**
    * Flag to check whether the case is searched by RMA.
    */
   public boolean searchByRMA = false;
}
