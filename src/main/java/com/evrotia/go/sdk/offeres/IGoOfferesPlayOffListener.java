package com.evrotia.go.sdk.offeres;

import com.evrotia.go.sdk.offeres.bean.Product;

/**
 * The developer's listener. Codes: 1 bought, 2 closed for an offer of type 1, 4 could not buy,
 * 5 left without buying.
 */
public interface IGoOfferesPlayOffListener {
	void onPlayoff(Product product, int code);
}
