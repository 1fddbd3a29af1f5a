/*
 * Result subclass holding an ArrayList of Product; GiftManager caches it as gifts.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Product;

import java.util.ArrayList;

public class ProductResultList extends Result<ArrayList<Product>> {
}
