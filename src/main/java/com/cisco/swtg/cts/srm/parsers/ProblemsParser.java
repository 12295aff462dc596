/*
 * Builds a two-level list from a problems response. Each element of the result array becomes a
 * ProblemTypeDao with its code, its name and a Vector of ProblemDao entries read from its nested
 * problems array. getVector returns a shallow copy of the outer list, and getObject returns null.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.ProblemDao;
import com.cisco.swtg.cts.srm.dataobjects.ProblemTypeDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * This is a parser class for all problems.
 * 
 */
public class ProblemsParser extends BaseParserImpl {

	/**
	 * Store a vector of problems
	 */
	private Vector<ProblemTypeDao> vectProblems;

	/**
	 * This is the overridden inherited parse method.
	 */
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);

		if (catchError()) {
			return;
		}

		try {
			JSONArray arrJsonResult = getResultArray();

			// Created before the loop, so a null or empty result array gives an empty vector
			// rather than null.
			vectProblems = new Vector<ProblemTypeDao>();

			for (int i = 0; arrJsonResult != null && i < arrJsonResult.length(); i++) {
				CustomJSONObject problemType = newObj(arrJsonResult.getJSONObject(i));
				ProblemTypeDao problemTypeDao = new ProblemTypeDao();

				problemTypeDao.problemTypeCode = problemType.getString("problemTypeCode");
				problemTypeDao.problemType = problemType.getString("problemType");

				// initialize array of problems to empty
				problemTypeDao.problems = new Vector<ProblemDao>();
				// If this lookup gives null, the inner loop's null check stops it at once and the
				// type keeps its empty problems vector.
				JSONArray arrJsonProblems = problemType.getJSONArray("problems");

				for (int j = 0; arrJsonProblems != null && j < arrJsonProblems.length(); j++) {
					ProblemDao problemDao = new ProblemDao();
					CustomJSONObject objProblem = newObj(arrJsonProblems.getJSONObject(j));

					problemDao.problemDescription = objProblem.getString("problemDescription");
					problemDao.problemTypeCode = objProblem.getString("problemTypeCode");
					problemDao.problemCode = objProblem.getString("problemCode");
					problemTypeDao.problems.add(problemDao);
				}
				// A type is added only after all its problems are read, so an exception in the
				// inner loop drops that type and every later one while keeping the earlier ones.
				vectProblems.add(problemTypeDao);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Vector<ProblemTypeDao> getVector() {
		// Shallow clone: the list can be changed by callers without affecting this parser, but the
		// ProblemTypeDao objects and their problem vectors are shared.
		return vectProblems != null ? (Vector<ProblemTypeDao>) vectProblems.clone() : null;
	}

	@Override
	public Object getObject() {
		return null;
	}
}
