/*
 * Stand-in for the ConvenientBanner library (not served by any registry): a paging banner with
 * indicator dots and auto-turning. Only the members the app calls.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
