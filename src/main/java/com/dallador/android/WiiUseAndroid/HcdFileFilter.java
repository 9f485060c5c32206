/*
 * Filename filter that accepts names whose text after the last dot is ".hcd" in any letter case.
 * BluetoothReportTask uses it to count such files.
 */
package com.dallador.android.WiiUseAndroid;

import java.io.File;
import java.io.FilenameFilter;

final class HcdFileFilter implements FilenameFilter {

    private BluetoothReportTask task;
    HcdFileFilter(BluetoothReportTask task){
	this.task = task;
    }
    @Override
    public final boolean accept(File dir,String name) {
	int pos = name.lastIndexOf('.');
	// A name without a dot is rejected. "fw.HCD" is accepted, while "fw.hcd.bak" is rejected
	// because only the last extension counts.
	if(pos < 0)
	    return false;
	return name.substring(pos).toLowerCase().equals(".hcd");    			   
    }
}
