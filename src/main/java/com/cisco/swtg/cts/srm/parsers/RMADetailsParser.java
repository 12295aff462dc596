/*
 * Fills one RmaDetailsDao from the result object of an RMA details response. parse reads the
 * top-level fields, then hands the replacements array, the returns object and the labor details
 * object to their own private builders. Those builders use getAddress, getTrackingInfo, getPart
 * and getReturnPart for nested objects. Every builder writes into the single DAO made by the
 * constructor, and getObject returns that same instance.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONException;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.RmaDetailsDao;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 
 * This is a parser class for RMA details.
 * 
 */
public class RMADetailsParser extends BaseParserImpl {

	/**
	 * Created once per parser instance rather than per parse. A second parse on the same instance
	 * therefore overwrites fields in the same object, and any section the new response skips, such
	 * as replacements when the array is empty, keeps its old content.
	 */
	private RmaDetailsDao rmaDetails;

	public RMADetailsParser() {
		rmaDetails = new RmaDetailsDao();
	}

	/**
	 * This is the overridden parse method.
	 */
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);

		if (catchError()) {
			return;
		}

		try {
			CustomJSONObject result = newObj(getResultObj());
			rmaDetails.rmaNumber = result.getString("rmaNumber");
			rmaDetails.dispatchStatus = result.getString("dispatchStatus");
			rmaDetails.serviceLevel = result.getString("serviceLevel");
			rmaDetails.creationDate = result.getString("creationDate");
			rmaDetails.contractNumber = result.getString("contractNumber");
			// getAddress accepts a null object and then returns an Address with no fields set
			// instead of failing.
			rmaDetails.shipTo = getAddress(result.getJSONObject("shipTo"));
			rmaDetails.contactName = result.getString("contactName");
			rmaDetails.contactPhone = result.getString("contactPhone");
			rmaDetails.contactEmail = result.getString("contactEmail");

			JSONArray replacements = result.getJSONArray("replacements");
			// An empty or absent array skips getReplacements, so the replacements list is not
			// rebuilt.
			if (replacements != null && replacements.length() > 0) {
				getReplacements(replacements);
			}

			JSONObject returns = result.getJSONObject("returns");
			// Only a Java null skips this step, unlike the labor check below.
			if (returns != null) {
				getReturns(returns);
			}

			JSONObject laborDetails = result.getJSONObject("laborDetails");
			// Both Java null and the JSONObject.NULL sentinel skip the labor section.
			if (laborDetails != null && laborDetails != JSONObject.NULL) {
				getLaborDetails(laborDetails);
			}
		} catch (Exception e) {
			// Fields assigned before a failure stay in the DAO, and getObject still returns it.
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the returns section with a new OrderReturn. Its parts list is created only when the
	 * parts array has at least one element, so an empty array leaves parts unset.
	 */
	private void getReturns(JSONObject retJsonObject) throws Exception {
		rmaDetails.returns = new RmaDetailsDao.OrderReturn();
		rmaDetails.returns.returnTo = getAddress(retJsonObject.getJSONObject("returnTo"));
		JSONArray partsArray = retJsonObject.optJSONArray("parts");
		if (partsArray != null && partsArray.length() > 0) {
			rmaDetails.returns.parts = new ArrayList<RmaDetailsDao.ReturnPart>();
			for (int j = 0; j < partsArray.length(); j++) {
				rmaDetails.returns.parts.add(getReturnPart(partsArray.getJSONObject(j)));
			}
		}
	}

	/**
	 * Always starts a new replacements list and builds one OrderReplacement per element. A
	 * replacement's trackings list is created only for a non-empty array.
	 */
	private void getReplacements(JSONArray replacementArray) throws Exception {
		rmaDetails.replacements = new ArrayList<RmaDetailsDao.OrderReplacement>();
		for (int i = 0; i < replacementArray.length(); i++) {
			JSONObject replJsonObject = replacementArray.getJSONObject(i);
			RmaDetailsDao.OrderReplacement replacement = new RmaDetailsDao.OrderReplacement();
			replacement.deliveryId = replJsonObject.getString("deliveryId");

			// If this lookup gives null, getAddress still returns an empty Address, so the
			// replacement is kept.
			replacement.dispatchAddress = getAddress(replJsonObject.optJSONObject("dispatchAddress"));
			replacement.wareHouseName = replJsonObject.getString("wareHouseName");

			JSONArray trackingArray = replJsonObject.optJSONArray("trackings");

			if (trackingArray != null && trackingArray.length() > 0) {
				replacement.trackings = new ArrayList<RmaDetailsDao.TrackingInfo>();
				for (int j = 0; j < trackingArray.length(); j++) {
					replacement.trackings.add(getTrackingInfo(trackingArray.getJSONObject(j)));
				}
			}

			// Added only after its trackings are built, so a failure in between drops this
			// replacement while keeping the earlier ones.
			rmaDetails.replacements.add(replacement);
		}
	}

	/**
	 * Reads every field with optString rather than the getString used for top-level keys, and
	 * declares no checked exception, unlike getReturns and getReplacements.
	 */
	private void getLaborDetails(JSONObject laborJsonObject) {
		rmaDetails.laborDetails = new RmaDetailsDao.LaborDetails();

		rmaDetails.laborDetails.taskNumber = laborJsonObject.optString("taskNumber");
		rmaDetails.laborDetails.productFamily = laborJsonObject.optString("productFamily");
		rmaDetails.laborDetails.fieldEngineerAction = laborJsonObject.optString("fieldEngineerAction");
		rmaDetails.laborDetails.requestedFETime = laborJsonObject.optString("requestedFETime");
		rmaDetails.laborDetails.fieldEngineerName = laborJsonObject.optString("fieldEngineerName");
		rmaDetails.laborDetails.fieldEngineerPhone = laborJsonObject.optString("fieldEngineerPhone");
		rmaDetails.laborDetails.fieldEngineerEMail = laborJsonObject.optString("fieldEngineerEMail");
		rmaDetails.laborDetails.feOnRouteDate = laborJsonObject.optString("feOnRouteDate");
		rmaDetails.laborDetails.feArrivalDate = laborJsonObject.optString("feArrivalDate");
		rmaDetails.laborDetails.feLeaveDate = laborJsonObject.optString("feLeaveDate");
	}

	private RmaDetailsDao.ReturnPart getReturnPart(JSONObject jsonObject) {
		RmaDetailsDao.ReturnPart part = new RmaDetailsDao.ReturnPart();
		part.lineNumberConcat = jsonObject.optString("lineNumberConcat");
		part.status = jsonObject.optString("status");
		part.partName = jsonObject.optString("partName");
		part.quantity = jsonObject.optString("quantity");

		return part;
	}

	/**
	 * A JSONException while reading this entry is printed and swallowed here, so the entry is
	 * still returned with whatever parts were gathered before the failure.
	 */
	private RmaDetailsDao.TrackingInfo getTrackingInfo(JSONObject tracking) {
		RmaDetailsDao.TrackingInfo trackingInfo = new RmaDetailsDao.TrackingInfo();
		try {
			trackingInfo.trackingNumber = tracking.optString("trackingNumber");
			trackingInfo.courier = tracking.optString("courier");
			trackingInfo.trackingUrl = tracking.optString("trackingUrl");

			JSONArray partsArray = tracking.optJSONArray("parts");
			if (partsArray != null && partsArray.length() > 0) {
				trackingInfo.parts = new ArrayList<RmaDetailsDao.Part>();
				for (int i = 0; i < partsArray.length(); i++) {
					trackingInfo.parts.add(getPart(partsArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trackingInfo;
	}

	/**
	 * A null object gives a Part with no fields set rather than an exception.
	 */
	private RmaDetailsDao.Part getPart(JSONObject partJsonObject) {
		RmaDetailsDao.Part part = new RmaDetailsDao.Part();
		if (partJsonObject != null) {
			part.dispatchStatus = partJsonObject.optString("dispatchStatus");
			part.name = partJsonObject.optString("name");
			part.quantity = partJsonObject.optString("quantity");
		}
		return part;
	}

	private RmaDetailsDao.Address getAddress(JSONObject addressJsonObject) {
		RmaDetailsDao.Address address = new RmaDetailsDao.Address();
		if (addressJsonObject != null) {
			address.customerName = addressJsonObject.optString("customerName");
			address.address = addressJsonObject.optString("address");
			address.city = addressJsonObject.optString("city");
			address.state = addressJsonObject.optString("state");
			address.country = addressJsonObject.optString("country");
			address.postalCode = addressJsonObject.optString("postalCode");
		}
		return address;
	}

	@Override
	public Vector getVector() {
		return null;
	}

	@Override
	public Object getObject() {
		return rmaDetails;
	}
}
