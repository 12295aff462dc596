/*
 * Keeps, in static fields shared by the whole process, a map from portfolio key to its vector of
 * PortfolioDao records, and splits its keys into keys with cases and keys without.
 * setPortfolioNumber clears the old state, installs the new map and builds both key lists from it.
 * size() reports the map's key count. Callers read the public lists straight after
 * setPortfolioNumber returns.
 */
package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.common.Tools;
import com.cisco.swtg.cts.dataobjects.PortfolioDao;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class PortfolioStaticModel
{
   public static ArrayList<String> portfolioNumber;

   public static ArrayList<String> noCasesPortfolio;

   public static Map<String, Vector<PortfolioDao>> portfolioCasesMap;

   public static Vector<PortfolioDao> cases;

   public static void clear()
   {
      if (portfolioCasesMap != null)
         portfolioCasesMap.clear();
      portfolioCasesMap = null;

      if (noCasesPortfolio != null)
         noCasesPortfolio.clear();
      noCasesPortfolio = null;

      if (portfolioNumber != null)
         portfolioNumber.clear();
      portfolioNumber = null;

      if (cases != null)
         cases.clear();
      cases = null;
   }

   /**
    * A key goes to noCasesPortfolio when its vector is empty, or when the vector holds one record
    * whose portfolio fails Tools.isValidString. Every other key goes to portfolioNumber. Example:
    * {P1: [], P2: [two records]} gives noCasesPortfolio P1 and portfolioNumber P2.
    */
   public static void setPortfolioNumber(Map<String, Vector<PortfolioDao>> portfolioCases)
   {
      // When the incoming map is the very object already stored, the stored reference is dropped
      // first, so that clear() does not empty the map about to be installed.
      if (portfolioCases == portfolioCasesMap)
         portfolioCasesMap = null;
      clear();

      portfolioCasesMap = portfolioCases;

      portfolioNumber = new ArrayList<String>();
      noCasesPortfolio = new ArrayList<String>();

      if (portfolioCasesMap != null)
      {
         for (String key : portfolioCases.keySet())
         {
            Vector<PortfolioDao> portfolioCasesDaoVec = portfolioCases.get(key);

            if (portfolioCasesDaoVec.size() < 1)
            {
               noCasesPortfolio.add(key);
            }
            else
            {
               if (portfolioCasesDaoVec.size() == 1)
               {
                  PortfolioDao dao = portfolioCasesDaoVec.get(0);

                  if (!Tools.isValidString(dao.portfolio))
                  {
                     noCasesPortfolio.add(key);
                  }
                  else
                  {
                     portfolioNumber.add(key);
                  }
               }
               else
               {
                  portfolioNumber.add(key);
               }
            }
         }
      }
   }

   /**
    * Counts every key, including the keys in noCasesPortfolio, and gives 0 after clear().
    */
   public static int size()
   {
      return (portfolioCasesMap == null) ? 0 : portfolioCasesMap.size();
   }
}
