package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

/**
 * <p>
 * This class holds all the information regarding the 'Cases Count'.
 * </p>
 */
public class CasesCountDao extends BaseDao implements Serializable
{
   /**
    * Cases count.
    */
   public String casesCount;

   /**
    * This flag would be true if there are more records.
    */
   public boolean moreData = false;

}
