package com.belteza.csvimport;

import com.belteza.api.Language;
import com.belteza.api.data.BasicTool;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.ui.helpers.LayoutHelper;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Add CSV Import function to the toolbar.
 * 
 * This tool tracks the DataObjectHandlerInterface services and stores the
 * ones that become available. These services are then passed to the CSV
 * import panel.
 * 
 */
public class CSVImportTool extends BasicTool implements ServiceTrackerCustomizer {

	private final BundleContext context;
	/**
	 * The data object handlers.
	 */
	private final ArrayList<DataObjectHandlerInterface> dataObjectHandlers = new ArrayList<DataObjectHandlerInterface>();
	/**
	 * The CSV panel controlling the import.
	 */
	private final CSVPanel csvPanel;
	/**
	 * Tracker for monitoring the available services.
	 */
	private final ServiceTracker st;

	/**
	 * Add CSV Import function to the toolbar.
	 * @param context
	 */
	public CSVImportTool(BundleContext context) {
		super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "csv_import"), new ImageIcon(CSVImportTool.class.getClassLoader().getResource("icons/csv.png")), true, true);
		this.context = context;
		// The tracker delivers handlers only after open is called.
		st = new ServiceTracker(context, DataObjectHandlerInterface.class.getName(), this);
		// The panel receives this same list instance, so handlers tracked later are visible to it.
		csvPanel = new CSVPanel(dataObjectHandlers, context);
	}

        @Override
	public Object addingService(ServiceReference reference) {
		// Watch for the data object handlers
		if (context.getService(reference) instanceof DataObjectHandlerInterface) {
			DataObjectHandlerInterface tool = (DataObjectHandlerInterface) context.getService(reference);
			dataObjectHandlers.add(tool);
			context.ungetService(reference);
			// Returning the handler makes the tracker keep it, while returning null leaves the
			// service untracked.
			return tool;
		}
		context.ungetService(reference);
		return null;
	}

        @Override
	public void modifiedService(ServiceReference reference, Object service) {
	}

        @Override
	public void removedService(ServiceReference reference, Object service) {
		// Watch for the data object handlers to close
		if (service instanceof DataObjectHandlerInterface) {
			DataObjectHandlerInterface tool = (DataObjectHandlerInterface) service;
			// Keeps the shared list limited to handlers that are still registered.
			dataObjectHandlers.remove(tool);
		}
		context.ungetService(reference);
	}

        @Override
	public void setActive(boolean newValue) {
		boolean oldValue = active;
		active = newValue;
		// Listeners receive the old and new state before the panel is shown or hidden.
		pcs.firePropertyChange("active", oldValue, newValue);
		// Make sure the panel is visible
		LayoutHelper.setEditor(active, csvPanel, this);
	}

	public void open() {
		st.open();
	}

	public void close() {
		st.close();
	}
}
