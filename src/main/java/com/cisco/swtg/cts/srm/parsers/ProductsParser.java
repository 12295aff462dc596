/*
 * Builds a two-level product catalogue from the result array. Each element becomes a
 * ProductTypeDao holding an id, a name and a Vector of ProductDao read from its nested products
 * array. getVector returns a shallow copy of the outer list, and getObject returns null.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.ProductDao;
import com.cisco.swtg.cts.srm.dataobjects.ProductTypeDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * This is a parser class for all products.
 * 
 */
public class ProductsParser extends BaseParserImpl {

	/**
	 * Store a vector of products
	 */
	private Vector<ProductTypeDao> vectProducts;

	/**
	 * This is overridden inherited parse method.
	 */
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);

		if (catchError()) {
			return;
		}

		try {
			JSONArray arrJsonResult = getResultArray();

			// Created before the loop, so a null or empty result array still yields an empty
			// vector.
			vectProducts = new Vector<ProductTypeDao>();

			for (int i = 0; arrJsonResult != null && i < arrJsonResult.length(); i++) {
				CustomJSONObject productType = newObj(arrJsonResult.getJSONObject(i));
				ProductTypeDao productTypeDao = new ProductTypeDao();

				productTypeDao.ID = productType.getInt("Id");
				productTypeDao.name = productType.getString("Name");

				// initialize array of products to empty
				productTypeDao.products = new Vector<ProductDao>();
				// When this gives null, the inner loop's null check skips it and the type keeps
				// its empty product vector.
				JSONArray arrJsonProducts = productType.getJSONArray("products");

				for (int j = 0; arrJsonProducts != null && j < arrJsonProducts.length(); j++) {
					ProductDao productDao = new ProductDao();
					CustomJSONObject objProduct = newObj(arrJsonProducts.getJSONObject(j));

					productDao.ID = objProduct.getInt("Id");
					productDao.name = objProduct.getString("Name");
					// Only the exact string "N" means visible: "N" gives hidden false, while "Y",
					// "n" or an empty string all give true.
					productDao.hidden = !objProduct.getString("hidden").equals("N");
					productDao.typeId = objProduct.getInt("typeId");
					productTypeDao.products.add(productDao);
				}
				// Added only once all its products are read, so a failure inside drops this type
				// and later ones.
				vectProducts.add(productTypeDao);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Vector<ProductTypeDao> getVector() {
		// Shallow copy; the ProductTypeDao elements and their product vectors are shared with the
		// parser.
		return vectProducts != null ? (Vector<ProductTypeDao>) vectProducts.clone() : null;
	}

	@Override
	public Object getObject() {
		return null;
	}
}
