/*
 * Uncaught-exception handler that adds the ReportGenerator report to a crash before passing it on
 * to the saved default handler. It builds a throwable of the same class reflectively, with the
 * report appended to the message. If reflection fails, it falls back to a plain Throwable whose
 * message carries the original class name.
 */
package com.dallador.android.WiiUseAndroid;

import java.lang.reflect.Constructor;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private AppStarter starter;
    
    CrashHandler(AppStarter starter){
	this.starter = starter;
    }
    
    @Override
    public final void uncaughtException(Thread t, Throwable e) {
	Exception ey=null;
	Throwable tx = e;

	// Reinstalls the saved default handler first, so later uncaught exceptions go straight to it
	// instead of this handler.
	Thread.setDefaultUncaughtExceptionHandler(AppStarter.defaultExceptionHandler);
	if(ReportGenerator.instance!= null){
	    try{
		if(e.getCause() != null){	
		    Constructor<?> c = Class.forName(e.getClass().getName()).getConstructor(String.class,Throwable.class);			
		    // A message "boom" becomes "boom|<report>", and the original cause is kept.
		    tx = (Throwable) c.newInstance(e.getMessage()+"|"+ReportGenerator.instance.getReport(),e.getCause());
		}else{
		    try{
			Constructor<?> c = Class.forName(e.getClass().getName()).getConstructor(String.class);			
			tx = (Throwable) c.newInstance(e.getMessage()+"|"+ReportGenerator.instance.getReport());
		    }catch(NoSuchMethodException ne){
			//No (message) constructor, so fall back to (message, cause).
			Constructor<?> c = Class.forName(e.getClass().getName()).getConstructor(String.class,Throwable.class);			
			tx = (Throwable) c.newInstance(e.getMessage()+"|"+ReportGenerator.instance.getReport(),e.getCause());
		    }
		}	
	    }catch(Exception re){
		ey = re;
	    }	
	    if(ey != null){
		// Any reflection failure lands here, and the original class name is put at the front of
		// the message so it is not lost.
		tx = new Throwable(e.getClass().getName()+"|"+e.getMessage()+"|"+ReportGenerator.instance.getReport(),e.getCause());
	    }
	    // Copying the original stack trace makes the rebuilt throwable point at the real throw
	    // site, not at this handler.
	    tx.setStackTrace(e.getStackTrace());
	}
	
	AppStarter.defaultExceptionHandler.uncaughtException(t,tx);
    }
}
