package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

/**
 * This class is used to hold Problem information.
 */
public class ProblemDao extends BaseDao
{
   /**
    * Problem type code.
    */
   public String problemTypeCode;

   /**
    * Problem code.
    */
   public String problemCode;

   /**
    * Problem description.
    */
   public String problemDescription;
}
