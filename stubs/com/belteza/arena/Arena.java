// Stand-in for the Arena host: an embedded Felix with the annotation and polyline tools as services,
// the main frame, and the CSV Import plug-in started in it. Closing the frame stops both.
package com.belteza.arena;

import com.belteza.annotation.AnnotationTool;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.csvimport.Activator;
import com.belteza.measuring.polyline.PolylineTool;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class Arena {

	public static void main(String[] args) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		final Felix felix = new Felix(config);
		felix.start();
		final BundleContext context = felix.getBundleContext();
		context.registerService(DataObjectHandlerInterface.class.getName(), new AnnotationTool(), null);
		context.registerService(DataObjectHandlerInterface.class.getName(), new PolylineTool(), null);

		final Activator plugin = new Activator();
		JFrame frame = LayoutHelper.getMainFrame();
		frame.setSize(1024, 768);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				try {
					plugin.stop(context);
					felix.stop();
					felix.waitForStop(0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		frame.setVisible(true);
		plugin.start(context);
	}
}
