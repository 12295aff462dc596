/*
 * Parses a contract lookup response: each result element becomes a ContractDetailDao, and
 * entitlement status and address-update permission are added to it from the shared response
 * metadata. The metadata also supplies the total item count and a serial number, which is stored
 * in an EntitlementDao. After parse, getVector returns a copy of the contract list, getTotalItems
 * the count, and getObject the EntitlementDao.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.ContractDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.EntitlementDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * Parser class to parse contracts JSON returned from Web service call
 */
public class ContractsParser extends BaseParserImpl {

	/** vector of contracts */
	private Vector<ContractDetailDao>	vecContracts;
	/** total number of results to be returned by the Web service call */
	private int							totalItems;
	/**
	 * Holds only the serial number from the metadata key SN and is created after all contracts
	 * have been mapped.
	 */
	private EntitlementDao				obj;

	
	/* (non-Javadoc)
	 * @see com.cisco.cts_framework.parsers.BaseParserImpl#parse(java.io.InputStream)
	 */
	@Override
	public void parse(InputStream isResponse) throws Exception {

		initialize(isResponse);
		if (!catchError()) {

			try {
			
				JSONArray		arrJsonResult	 = getResultArray();
				vecContracts = new Vector<ContractDetailDao>();
				for (int i = 0; arrJsonResult != null && i < arrJsonResult.length(); ++i) {

					CustomJSONObject		contractsJSON = newObj(arrJsonResult.getJSONObject(i));
					
					ContractDetailDao		objContractDao = new ContractDetailDao();

					objContractDao.productId = contractsJSON.getString("productId");
					objContractDao.productDescription = contractsJSON.getString("productDescription");
					objContractDao.contractNumber = contractsJSON.getString("contractNumber");
					objContractDao.contractType = contractsJSON.getString("contractType");
					objContractDao.contractStatus = contractsJSON.getString("contractStatus");
					objContractDao.description = contractsJSON.getString("description");
					objContractDao.serviceLineEndDate = contractsJSON.getString("serviceLineEndDate");
					objContractDao.serviceLineEndDays = contractsJSON.getString("serviceLineEndDays");
					objContractDao.customerName = contractsJSON.getString("contractSiteCustomerName");
					objContractDao.installAtCompanyName = contractsJSON.getString("installAtCompanyName");
					objContractDao.installAtAddress = contractsJSON.getString("installAtAddress");
					objContractDao.installAtCity = contractsJSON.getString("installAtCity");
					objContractDao.installAtState = contractsJSON.getString("installAtState");
					objContractDao.installAtCountry = contractsJSON.getString("installAtCountry");
					objContractDao.showServiceLineEndDays = contractsJSON.getBoolean("showServiceLineEndDays");
					objContractDao.warrantyType = contractsJSON.getString("warrantyType");
					objContractDao.warrantyEndDate = contractsJSON.getString("warrantyExpiration");
					objContractDao.endOfSale = contractsJSON.getString("endOfSaleDate");
					objContractDao.endOfSupport = contractsJSON.getString("lastSupportDate");

					
					
					// isCovered defaults to true when the key is absent, so only an explicit false
					// marks a contract as not covered.
					if(contractsJSON.has("isCovered"))
						objContractDao.isCovered = contractsJSON.getBoolean("isCovered");
					else
						objContractDao.isCovered = true;
					
						// The same metadata object is read for every contract, so all contracts
						// from one response get identical entitlementStatus and canUpdateAddress
						// values.
						CustomJSONObject meta =  newObj(getMetaDataObj());
						if (meta.has("entitlementStatus"))
							objContractDao.entitlementStatus = meta.getString("entitlementStatus");
						else
							objContractDao.entitlementStatus = "";
						
						// When the key is present, only the exact string "Yes" allows address
						// updates, so "yes" or "Y" give false; a missing key gives true.
						if (meta.has("canUpdateAddress"))
							objContractDao.canUpdateAddress = meta.getString("canUpdateAddress").equals("Yes");
						else
							objContractDao.canUpdateAddress = true;

					objContractDao.usContactNumber = contractsJSON.getString("USContactNumber");
					objContractDao.globalContactNumberUrl = contractsJSON.getString("globalContactNumberUrl");
					
					vecContracts.add(objContractDao);
				}
				
				// Built after the loop, so an exception while mapping any contract leaves obj and
				// totalItems as they were before this parse.
				obj = new EntitlementDao();
					CustomJSONObject metaData = newObj(getMetaDataObj());
					totalItems = metaData.getInt("totalItems");
					obj.serialNumber = metaData.getString("SN");
				
				
			} catch (Exception e) {
			
				// Exceptions are printed and swallowed; vecContracts then keeps the contracts
				// mapped before the failure.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public Vector<CaseDetailDao> getVector() {

		// The vector holds ContractDetailDao objects, and the raw cast returns it under the
		// declared CaseDetailDao element type, so callers must treat each element as a
		// ContractDetailDao.
		return vecContracts != null ? (Vector) vecContracts.clone() : null;
	}
	
	/* (non-Javadoc)
	 * @see com.cisco.cts_framework.parsers.BaseParserImpl#getTotalItems()
	 */
	@Override
	public int getTotalItems() {
		return totalItems;
	}
	
	@Override
	public Object getObject() {

		return obj;
	}
	
}
