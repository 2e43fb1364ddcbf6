/*
 * Row tag object that only records the adapter that created it.
 */
package com.drasator.esd.fragments;

class ProjectDetailsBidInfoViewHolder {

	final ProjectDetailsBidInfoAdapter adapter;

	ProjectDetailsBidInfoViewHolder(final ProjectDetailsBidInfoAdapter adapter1) {
		this.adapter = adapter1;
	}

}
