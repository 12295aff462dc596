package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

/**
 * This class is used to hold all the information regarding Bugs.
 */
public class BugDetailsDao extends BaseDao
{

   /**
    * Used only by Java serialization. While it stays fixed, instances written earlier still
    * deserialize after compatible field changes. Changing it makes those older streams fail with
    * InvalidClassException.
    */
   private static final long serialVersionUID = 8814247697930880484L;

   /**
    * Status of the bug.
    */
   public String status;

   /**
    * Bug ID.
    */
   public String bugId;

   /**
    * Headline of the bug.
    */
   public String headLine;

   /**
    * Last modified date of the bug.
    */
   public String bugLastModifiedDate;

   /**
    * Known affected releases.
    */
   public String knownAffectedReleases;

   /**
    * Known fixed releases.
    */
   public String knownFixedReleases;

   /**
    * Behavior changed flag.
    */
   public String behaviorChangedFlag;

   /**
    * Release note text of the bug.
    */
   public String releaseNoteText;

   /**
    * Status group of the bug.
    */
   public String statusGroup;

   /**
    * Component of the bug.
    */
   public String component;

   /**
    * Trouble ticket numbers of the bug.
    */
   public String troubleTicketNumbers;

   /**
    * Severity code of the bug.
    */
   public int severityCode;

   /**
    * Severity name of the bug.
    */
   public String severityName;

   /**
    * Product of the bug.
    */
   public String product;

   /**
    * Status name of the bug.
    */
   public String statusName;

   /**
    * MDF concept ID of the bug.
    */
   public String mdfConceptId;

   /**
    * MDF concept name of the bug.
    */
   public String mdfConceptName;

   /**
    * Security status of the bug.
    */
   public String securityStatus;

   /**
    * Average rating of the bug.
    */
   public int averageRneRating;

   /**
    * Rating count of the bug.
    */
   public int rneRatingCount;

   /**
    * Flag to check whether the bug contains the s1/s2Without Workaround
    */
   public String s1s2WithoutWorkaroundFlag;

   /**
    * Trouble ticket number count of the bug.
    */
   public int troubleTicketNumbersCount;

   /**
    * Flag to check whether the current user can access the bug.
    */
   public boolean canAccess = true;

   /**
    * Flag to check whether bug content got loaded.
    */
   public boolean loaded = false;

   /**
    * Flag to check whether a thread is loading the bug content.
    */
   public boolean loading = false;
}
