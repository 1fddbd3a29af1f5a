/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixsatro.orangecow.recycler.adapter;

class LiveAnchorVideoRecyclerAdapter$1 {}
