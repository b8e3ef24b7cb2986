/*
 * Checks that an account search model's toString produces JSON keyed by camel-case property names,
 * with the extended list rendered as an array of nested model objects.
 */
package com.zalmetia.elasticSearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

public class AccountSearchModelTest {

	@Test
	public void toStringUsesGetterNamesAndNestsExtended() {
		AccountSearchModel inner = new AccountSearchModel();
		inner.setElevCustomerNumber(7);
		AccountSearchModel outer = new AccountSearchModel();
		outer.setElevCustomerNumber(8);
		outer.setExtended(new ArrayList<>(List.of(inner)));

		JSONObject json = new JSONObject(outer.toString());

		assertEquals(8, json.getInt("elevCustomerNumber"));
		// The all-lower-case key must be absent, so only the camel-case spelling appears.
		assertFalse(json.has("elevcustomernumber"));
		assertEquals(7, json.getJSONArray("extended").getJSONObject(0).getInt("elevCustomerNumber"));
	}
}
