package com.belteza.csvimport;

import com.belteza.api.Api;
import com.belteza.api.SystemSettings;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.ui.helpers.LayoutHelper;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Add CSV Import function to the toolbar
 * 
 */
public class Activator implements BundleActivator {

    /**
     * The custom language file name.
     */
    public static final String LANGUAGE_FILE_NAME = "CSVImport";
    /**
     * The data tool.
     */
    private CSVImportTool csv;

    /**
     * Only professional installs get the tool. Otherwise nothing is created and stop has nothing
     * to close.
     */
    public void start(BundleContext context) throws Exception {
	if (SystemSettings.isProfessional()) {
	    csv = new CSVImportTool(context);
	    csv.open();
	    context.registerService(ToolInterface.class.getName(), csv, Api.addToolbarComponent(LayoutHelper.TOOLBAR_FILE, false));
	}
    }

    public void stop(BundleContext context) throws Exception {
	// Remove the CSV tool
	if (csv != null) {
	    csv.close();
	}
    }
}
