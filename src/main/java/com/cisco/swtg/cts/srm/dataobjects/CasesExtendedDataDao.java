package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class is used to hold the extended information regarding searched cases.
 */
public class CasesExtendedDataDao extends BaseDao implements Serializable
{
   /**
    * Vector of case detail objects.
    */
   public Vector<CaseDetailDao> vecSearchCases = null;

   /**
    * Flag that signals if there is more data to load.
    */
   public boolean moreFlag = false;
}
