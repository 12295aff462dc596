package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.util.Vector;

/**
 * This class is used to hold problem type information.
 */
public class ProblemTypeDao extends BaseDao
{
   /**
    * Problem type code.
    */
   public String problemTypeCode;

   /**
    * Problem type.
    */
   public String problemType;

   /**
    * Vector of problems.
    */
   public Vector<ProblemDao> problems;
}
