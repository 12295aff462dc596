/*
 * Carries the result of opening a new case: whether it opened, its number, and two serial numbers.
 */
package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

public class OpenNewCaseDao extends BaseDao
{
   public boolean isCaseOpened;

   public String caseNumber;

   public String returnSN;

   public String replacedSN;

   public OpenNewCaseDao()
   {
      isCaseOpened = false;
      caseNumber = "";
      returnSN = null;
      replacedSN = null;
   }
}
