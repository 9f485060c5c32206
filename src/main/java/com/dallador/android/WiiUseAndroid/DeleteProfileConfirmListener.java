/*
 * Yes handler of the delete confirmation that removes the stored map_profile_<name> entry from
 * default shared preferences. It uses the settings activity reached through owner as the context.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.preference.PreferenceManager;

final class DeleteProfileConfirmListener implements OnClickListener {

    private DeleteProfileClickListener owner;
    private final String profileName;
    DeleteProfileConfirmListener(DeleteProfileClickListener owner, String profileName){
	this.owner = owner;
	this.profileName = profileName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	// If no profile of that name is stored, the removal leaves preferences unchanged.
	PreferenceManager.getDefaultSharedPreferences(owner.settings.getApplicationContext()).edit().remove("map_profile_" + profileName).commit();			

    }
}
