/*
 * An immutable description of a product the developer sells, passed between components as a
 * Parcelable. writeToParcel and CREATOR must use the same field order: the three strings, the long
 * amount, the two flags as ints, then the image resource id.
 */
package com.evrotia.go.sdk.offeres.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the developer sells for GO coins.
 */
public class Product implements Parcelable {
	private final String productId;
	private final String productName;
	private final String productDescription;
	/**
	 * The amount given for the product, e.g. 60 in GoCoinsExample.
	 */
	private final long productAmount;
	private final boolean absolute;
	private final boolean trusteeship;
	private final int productImageResourceId;

	public Product(String productId, String productName, String productDescription,
			long productAmount, boolean isAbsolute, boolean isTrusteeship, int productImageResourceId) {
		this.productId = productId;
		this.productName = productName;
		this.productDescription = productDescription;
		this.productAmount = productAmount;
		this.absolute = isAbsolute;
		this.trusteeship = isTrusteeship;
		this.productImageResourceId = productImageResourceId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public long getProductAmount() {
		return productAmount;
	}

	public boolean isAbsolute() {
		return absolute;
	}

	public boolean isTrusteeship() {
		return trusteeship;
	}

	public int getProductImageResourceId() {
		return productImageResourceId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(productId);
		out.writeString(productName);
		out.writeString(productDescription);
		out.writeLong(productAmount);
		// Booleans travel as ints, 1 for true and 0 for false. On reading, any non-zero value
		// counts as true.
		out.writeInt(absolute ? 1 : 0);
		out.writeInt(trusteeship ? 1 : 0);
		out.writeInt(productImageResourceId);
	}

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		@Override
		public Product createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the reads follow the written order.
			// Reordering either this list or writeToParcel would shift every field.
			return new Product(in.readString(), in.readString(), in.readString(), in.readLong(),
					in.readInt() != 0, in.readInt() != 0, in.readInt());
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
