/*
 * Keeps, in static fields shared by the whole process, a map from contract key to its vector of
 * ContractDao records, and splits its keys into keys with cases and keys without.
 * setContractNumber calls clear() before it installs a new map and builds both key lists from it.
 * size() reports how many keys the map holds. Callers read the public lists straight after
 * setContractNumber returns.
 */
package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.common.Tools;
import com.cisco.swtg.cts.dataobjects.ContractDao;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class ContractStaticModel
{
   public static ArrayList<String> contractNumber;

   public static ArrayList<String> noCasesContract;

   public static Map<String, Vector<ContractDao>> contractCasesMap;

   public static Vector<ContractDao> cases;

   public static void clear()
   {
      if (contractCasesMap != null)
         contractCasesMap.clear();
      contractCasesMap = null;

      if (noCasesContract != null)
         noCasesContract.clear();
      noCasesContract = null;

      if (contractNumber != null)
         contractNumber.clear();
      contractNumber = null;

      if (cases != null)
         cases.clear();
      cases = null;
   }

   /**
    * A key goes to noCasesContract when its vector is empty, or when the vector holds one record
    * whose contractNumber fails Tools.isValidString. Every other key goes to contractNumber.
    * Example: {A: [], B: [one record with an invalid number], C: [two records]} gives
    * noCasesContract A, B and contractNumber C, in the map's key order.
    */
   public static void setContractNumber(Map<String, Vector<ContractDao>> contractCases)
   {
      clear();

      contractCasesMap = contractCases;

      contractNumber = new ArrayList<String>();
      noCasesContract = new ArrayList<String>();

      if (contractCasesMap != null)
      {
         for (String key : contractCases.keySet())
         {
            Vector<ContractDao> contractCasesDaoVec = contractCases.get(key);

            if (contractCasesDaoVec.size() < 1)
            {
               noCasesContract.add(key);
            }
            else
            {
               if (contractCasesDaoVec.size() == 1)
               {
                  ContractDao dao = contractCasesDaoVec.get(0);
                  
                  if (!Tools.isValidString(dao.contractNumber))
                  {
                     noCasesContract.add(key);
                  }
                  else
                  {
                     contractNumber.add(key);                     
                  }
               }
               else
               {
                  contractNumber.add(key);
               }
            }
         }
      }
   }

   /**
    * Counts every key in the map, including the keys listed in noCasesContract, and gives 0 after
    * clear().
    */
   public static int size()
   {
      return (contractCasesMap == null) ? 0 : contractCasesMap.size();
   }
   
}
