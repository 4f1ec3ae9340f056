/*
 * Tests drive the CSV Import tool through its own Swing panel, inside one Felix framework that is
 * shared by every test in the class. Before each test, the attribute dictionary file is deleted
 * and the annotation and polyline tools are registered as DataObjectHandlerInterface services;
 * activate() then builds, opens and activates the tool and finds its CSVPanel. Tests reach the
 * panel's private fields by reflection. Buttons are pressed with invokeLater, so a modal dialog
 * they open can be filled in from the test thread by answer(). Results that appear later are
 * polled with waitFor(), and after each test the tool is deactivated and closed and the listed
 * registrations are dropped.
 */
package com.belteza.csvimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belteza.annotation.AnnotationObject;
import com.belteza.annotation.AnnotationTool;
import com.belteza.api.Api;
import com.belteza.api.coordinates.CoordinateConvertor;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.measuring.polyline.PolylineObject;
import com.belteza.measuring.polyline.PolylineTool;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.felix.framework.Felix;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

/**
 * The CSV Import jobs, begun behind the licence check as the host joins them:
 * a real Felix framework, the annotation and polyline tools as services, and
 * the tool opened and made active.
 */
public class CSVImportToolTest {

	/**
	 * Started once by startFramework and stopped once by stopFramework.
	 */
	private static Felix felix;
	private static BundleContext context;
	/**
	 * The dictionary file is deleted before each test, so no test sees attributes left by an
	 * earlier one.
	 */
	private static final File attributeFile = new File(Api.ARENA_HOME_FOLDER + "attributes.dic");
	private final AnnotationTool annotationTool = new AnnotationTool();
	private final PolylineTool polylineTool = new PolylineTool();
	/**
	 * closeTool unregisters every entry, so a test that unregisters one itself must first remove
	 * it here; OSGi throws IllegalStateException on a second unregister.
	 */
	private final List<ServiceRegistration> registrations = new ArrayList<ServiceRegistration>();
	/**
	 * New values of the tool's "active" property changes, in the order they fire.
	 */
	private final List<Object> activeEvents = new ArrayList<Object>();
	private CSVImportTool tool;
	private CSVPanel panel;

	@BeforeClass
	public static void startFramework() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-test");
		// The bundle cache under target is wiped on the first init, so state from an earlier run
		// is not reused.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		felix = new Felix(config);
		felix.start();
		context = felix.getBundleContext();
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		felix.stop();
		// Waits up to ten seconds for the framework to finish stopping.
		felix.waitForStop(10000);
	}

	@Before
	public void registerHandlers() throws Exception {
		// The result is ignored; it is false when there is no file yet.
		attributeFile.delete();
		register(annotationTool);
		register(polylineTool);
	}

	@After
	public void closeTool() throws Exception {
		if (tool != null) {
			// Runs on the event thread because deactivating removes the panel from the main frame.
			onEdt(() -> tool.setActive(false));
			tool.close();
		}
		for (ServiceRegistration registration : registrations) {
			registration.unregister();
		}
	}

	private ServiceRegistration register(DataObjectHandlerInterface handler) {
		ServiceRegistration registration = context.registerService(DataObjectHandlerInterface.class.getName(), handler, null);
		registrations.add(registration);
		return registration;
	}

	/** new CSVImportTool, open() and setActive(true), as the host does on a Professional edition. */
	private void activate() throws Exception {
		// The instance initializer adds the listener to the inherited pcs before open() and
		// setActive(true), so the first true is recorded.
		tool = new CSVImportTool(context) {
			{
				pcs.addPropertyChangeListener("active", e -> activeEvents.add(e.getNewValue()));
			}
		};
		tool.open();
		onEdt(() -> tool.setActive(true));
		// Depth-first search of the content pane; panel is null if activation did not add a
		// CSVPanel.
		panel = find(LayoutHelper.getMainFrame().getContentPane(), CSVPanel.class);
	}

	@Test
	public void startAddsNoToolWithoutProfessionalLicence() throws Exception {
		Activator activator = new Activator();
		activator.start(context);
		// OSGi getServiceReferences returns null, not an empty array, when no service matches.
		assertNull(context.getServiceReferences(ToolInterface.class.getName(), null));
		activator.stop(context);
	}

	@Test
	public void setActiveShowsAndHidesThePanel() throws Exception {
		activate();
		assertTrue(LayoutHelper.getMainFrame().getContentPane().isAncestorOf(panel));
		assertEquals("CSV Import", ((TitledBorder) panel.getBorder()).getTitle());
		onEdt(() -> tool.setActive(false));
		assertFalse(LayoutHelper.getMainFrame().getContentPane().isAncestorOf(panel));
		// Exactly one change per call: true when shown, then false when hidden.
		assertEquals(Arrays.asList(true, false), activeEvents);
	}

	@Test
	public void importMakesAnnotationsAndPolylinesWithTheirAttribute() throws Exception {
		// Three lines per attribute, giving its name, its width and its colour as a signed RGB
		// int; Color.BLUE.getRGB() is -16776961, alpha included.
		Files.write(attributeFile.toPath(), ("fence\n5.0\n" + Color.BLUE.getRGB() + "\n").getBytes(StandardCharsets.UTF_8));
		activate();
		// Columns in another order than the defaults: name, note, latitude, longitude, altitude; a note may be
		// empty and a row may hold more than twenty columns
		File csv = csvFile("Tower,,10.5,20.25,100", "Fence#1,gate,-33.9,18.4,5", "Fence#1,gate,-33.91,18.41,6",
				"Fence#1,gate,-33.92,18.42,7,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22");
		// Combo indices are column indices: name 0, latitude 2, longitude 3, altitude 4, while
		// note column 1 is not mapped. The spinner value is added to each altitude.
		onEdt(() -> {
			this.<JComboBox>part("nameCombo").setSelectedIndex(0);
			this.<JComboBox>part("latCombo").setSelectedIndex(2);
			this.<JComboBox>part("lonCombo").setSelectedIndex(3);
			this.<JComboBox>part("altCombo").setSelectedIndex(4);
			this.<JSpinner>part("elevationSpinner").setValue(2.5);
		});
		JFileChooser chooser = pickFile(csv);
		// The filter must accept .CSV in any case and directories, so the user can move between
		// folders, and reject other extensions.
		assertTrue(chooser.getFileFilter().accept(new File(csv.getParentFile(), "upper.CSV")));
		assertTrue(chooser.getFileFilter().accept(csv.getParentFile()));
		assertFalse(chooser.getFileFilter().accept(new File(csv.getParentFile(), "notes.txt")));

		click("processButton");
		// Polls because the import completes after the click returns; the three Fence#1 rows are
		// expected to form one polyline and Tower one annotation.
		waitFor(() -> annotationTool.getRoot().getChildCount() == 1 && polylineTool.getRoot().getChildCount() == 1);

		AnnotationObject annotation = (AnnotationObject) first(annotationTool.getRoot());
		assertEquals("Tower", annotation.getName());
		// 100 from the row plus the 2.5 elevation gives 102.5.
		assertVec(converted(10.5, 20.25, 102.5), annotation.getPosition());
		PolylineObject polyline = (PolylineObject) first(polylineTool.getRoot());
		assertEquals("Fence#1", polyline.getName());
		assertEquals(3, polyline.getPointList().size());
		// The third Fence#1 row, the 22-column one; altitude 7 + 2.5 = 9.5.
		assertVec(converted(-33.92, 18.42, 9.5), polyline.getPointList().get(2).getPosition());
		// Expects the colour and width of the dictionary's only attribute, fence.
		assertEquals(Color.BLUE, polyline.getColour());
		assertEquals(5.0, polyline.getLineWidth(), 0.0);
		// Gives the import time to close the file after its last node appears; isOpen reads
		// /proc/self/fd, so this check needs procfs.
		Thread.sleep(200);
		assertFalse(isOpen(csv));
	}

	@Test
	public void importGoesToTheHandlersThatAreRegisteredNow() throws Exception {
		activate();
		// Drops annotationTool's registration after activation, so the tool must look up handlers
		// when importing, not when opened.
		registrations.remove(0).unregister();
		AnnotationTool late = new AnnotationTool();
		register(late);
		AnnotationTool gone = new AnnotationTool();
		ServiceRegistration goneRegistration = register(gone);
		registrations.remove(goneRegistration);
		// gone is registered and unregistered again before the import, so it must receive nothing.
		goneRegistration.unregister();

		// No combo is changed, so the default order applies: latitude, longitude, altitude, name.
		pickFile(csvFile("10,20,30,Tower"));
		click("processButton");
		waitFor(() -> late.getRoot().getChildCount() == 1);
		assertEquals(0, gone.getRoot().getChildCount());
		assertEquals(0, annotationTool.getRoot().getChildCount());
	}

	@Test
	public void badRowsAreSkippedAndNoFileImportsNothing() throws Exception {
		activate();
		List<Throwable> uncaught = new ArrayList<Throwable>();
		// Catches exceptions thrown on any thread, including the import's, so none may escape.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Captures what LogHelper writes to standard error; autoflush makes each println visible
		// at once.
		System.setErr(new PrintStream(log, true));
		try {
			// Pressed with no file chosen; this must import nothing.
			click("processButton");
			// A header, an empty line, a word for a number and a short row
			pickFile(csvFile("Latitude,Longitude,Altitude,Name", "10,20,30,Tower", "", "north,20,30,Tower", "11,21"));
			click("processButton");
			waitFor(() -> annotationTool.getRoot().getChildCount() == 1);
			// Lets any later rows be processed before the counts are checked again.
			Thread.sleep(200);
		} finally {
			// Restored in finally so a failure does not leave other tests with the redirect or
			// handler.
			System.setErr(err);
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertTrue(log.toString().contains("Error in com.belteza.csvimport.CSVPanel"));
		assertEquals(1, annotationTool.getRoot().getChildCount());
		assertEquals(0, polylineTool.getRoot().getChildCount());
		assertTrue(uncaught.isEmpty());
	}

	@Test
	public void attributeDictionaryIsKeptInItsFile() throws Exception {
		activate();
		JComboBox combo = part("attributeCombo");
		addAttribute("walls");
		addAttribute("fence");
		// An empty name must add no item.
		addAttribute("");
		// Items are expected sorted by name, both in the combo and in the file, with width 3.0 and
		// white as new attributes get.
		assertEquals("[fence, walls]", items(combo));
		assertEquals(Arrays.asList("fence", "3.0", "" + Color.WHITE.getRGB(), "walls", "3.0", "" + Color.WHITE.getRGB()), dictionary());

		// Index 1 is walls, since the list is sorted.
		onEdt(() -> combo.setSelectedIndex(1));
		onEdt(() -> this.<JSpinner>part("widthSpinner").setValue(7.0));
		click("colourButton");
		// Presses the dialog button whose text is the look and feel's ColorChooser.okText.
		answer(JColorChooser.class, chooser -> chooser.setColor(Color.GREEN), "ColorChooser.okText");
		// Waits until the file has been rewritten with the new colour.
		waitFor(() -> dictionary().contains("" + Color.GREEN.getRGB()));
		assertEquals(Arrays.asList("walls", "7.0", "" + Color.GREEN.getRGB()), dictionary().subList(3, 6));

		onEdt(() -> combo.setSelectedIndex(0));
		// Selecting fence loads its own width into the spinner, not the 7.0 just set for walls.
		assertEquals(3.0, this.<JSpinner>part("widthSpinner").getValue());
		click("deleteButton");
		assertEquals("[walls]", items(combo));
		assertEquals(Arrays.asList("walls", "7.0", "" + Color.GREEN.getRGB()), dictionary());

		// A fresh panel must read the dictionary back from the file; part() now reads fields of
		// this new panel.
		panel = new CSVPanel(new ArrayList<DataObjectHandlerInterface>(), context);
		Attribute walls = (Attribute) this.<JComboBox>part("attributeCombo").getItemAt(0);
		assertEquals("walls", walls.toString());
		assertEquals(7.0, walls.getWidth(), 0.0);
		assertEquals(Color.GREEN, walls.getColour());
	}

	private void addAttribute(String name) throws Exception {
		click("addButton");
		answer(JOptionPane.class, pane -> find(pane, JTextField.class).setText(name), "OptionPane.okButtonText");
		// Waits until the events queued by pressing OK have run.
		onEdt(() -> { });
	}

	private JFileChooser pickFile(File csv) throws Exception {
		click("fileButton");
		return answer(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(csv);
			// approveSelection closes the dialog as the Open button would; no button key is
			// needed.
			chooser.approveSelection();
		}, null);
	}

	/** Fill in the showing dialog that holds a part of this type, then press its button. */
	private <T extends Component> T answer(Class<T> type, Consumer<T> fill, String buttonKey) throws Exception {
		// Polls showing dialogs, because click() only queues the press and the dialog may not be
		// up yet.
		T dialogPart = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				T found = window instanceof Dialog && window.isShowing() ? find(window, type) : null;
				if (found != null) {
					return found;
				}
			}
			return null;
		});
		onEdt(() -> {
			fill.accept(dialogPart);
			if (buttonKey != null) {
				// Fill-in and the button press both run on the event thread.
				find(SwingUtilities.getWindowAncestor(dialogPart), JButton.class, button -> UIManager.getString(buttonKey).equals(button.getText())).doClick();
			}
		});
		return dialogPart;
	}

	private static <T> T find(Container container, Class<T> type) {
		return find(container, type, part -> true);
	}

	/**
	 * Pre-order depth-first search that returns the first match or null.
	 */
	private static <T> T find(Container container, Class<T> type, Predicate<T> which) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && which.test(type.cast(component))) {
				return type.cast(component);
			}
			T inside = component instanceof Container ? find((Container) component, type, which) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}

	/** Press a button of the panel; a dialog it opens stays open until it is answered. */
	private void click(String name) throws Exception {
		// invokeLater, because a modal dialog would block doClick until answered. The empty onEdt
		// call still returns, since the dialog's own event loop runs it.
		SwingUtilities.invokeLater(() -> this.<AbstractButton>part(name).doClick());
		onEdt(() -> { });
	}

	@SuppressWarnings("unchecked")
	private <T> T part(String name) {
		try {
			// Only fields declared in CSVPanel itself are found; renaming one makes these tests
			// fail with an AssertionError.
			Field field = CSVPanel.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(panel);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	private static <T> T waitFor(Callable<T> probe) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		T value;
		// Keeps polling while the probe gives null or Boolean.FALSE; any other value is returned.
		while ((value = probe.call()) == null || Boolean.FALSE.equals(value)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		return value;
	}

	private static File csvFile(String... rows) throws Exception {
		// createTempFile throws if the target folder does not exist.
		File csv = File.createTempFile("import", ".csv", new File("target"));
		// Writes each row followed by a line separator.
		Files.write(csv.toPath(), Arrays.asList(rows), StandardCharsets.UTF_8);
		return csv;
	}

	private static boolean isOpen(File file) throws Exception {
		// Each entry is a link to a file this process has open; canonicalising resolves it for
		// comparison.
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			if (descriptor.getCanonicalFile().equals(file.getCanonicalFile())) {
				return true;
			}
		}
		return false;
	}

	private static List<String> dictionary() throws Exception {
		// One entry per line, three lines per attribute.
		return Files.readAllLines(attributeFile.toPath(), StandardCharsets.UTF_8);
	}

	private static String items(JComboBox combo) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			items.add(combo.getItemAt(i));
		}
		// Items print through their toString, e.g. "[fence, walls]".
		return items.toString();
	}

	private static Object first(DefaultMutableTreeNode root) {
		// Throws when the root has no child.
		return ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
	}

	private static Vec4 converted(double latitude, double longitude, double altitude) {
		CoordinateConvertor convertor = new CoordinateConvertor();
		convertor.configureConvertor();
		double[] values = {latitude, longitude, altitude};
		// Replaces the three values in place with x, y and z.
		convertor.transformValuesToXYZ(values);
		return new Vec4(values[0], values[1], values[2]);
	}

	private static void assertVec(Vec4 expected, Vec4 actual) {
		// Equal when the points are within 1e-6 of each other in the globe's units.
		assertEquals(0.0, expected.distanceTo3(actual), 1e-6);
	}
}
