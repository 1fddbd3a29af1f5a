/*
 * Same payload and accessors as LiveResultList, under its own name.
 */
package com.ixsatro.orangecow.http.rs;

public class LiveSearchResultList extends LiveResultList {
}
