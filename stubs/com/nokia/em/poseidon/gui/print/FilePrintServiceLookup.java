/*
 * Stand-in for the printers of the host (a printer is a device this machine
 * may lack): a javax.print lookup provider that serves one printer, which
 * writes each job as a PostScript file into a folder. It is built on the
 * JDK's PostScript stream print service. The start installs it with
 * PrintServiceLookup.registerServiceProvider(new FilePrintServiceLookup(folder)).
 */
package com.nokia.em.poseidon.gui.print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class FilePrintServiceLookup extends PrintServiceLookup {

	private static final String POSTSCRIPT = DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType();

	private final FilePrintService printer;

	/**
	 * @param folder the folder the printer writes its files to
	 */
	public FilePrintServiceLookup(File folder) {
		printer = new FilePrintService(folder);
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		if ((flavor == null || printer.isDocFlavorSupported(flavor))
				&& (attributes == null || printer.getUnsupportedAttributes(flavor, attributes) == null)) {
			return new PrintService[] { printer };
		}
		return new PrintService[0];
	}

	@Override
	public PrintService[] getPrintServices() {
		return new PrintService[] { printer };
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		return printer;
	}

	/**
	 * A printer whose every job writes a new file print-N.ps in the folder.
	 */
	static class FilePrintService implements PrintService {

		private final File folder;
		private final StreamPrintServiceFactory factory;
		/* answers the questions about formats and attributes */
		private final StreamPrintService model;

		FilePrintService(File folder) {
			this.folder = folder;
			factory = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE,
					POSTSCRIPT)[0];
			model = factory.getPrintService(OutputStream.nullOutputStream());
		}

		@Override
		public String getName() {
			return folder.getPath();
		}

		@Override
		public DocPrintJob createPrintJob() {
			return new FileJob(this);
		}

		/**
		 * @return a new file in the folder that no earlier job wrote
		 */
		synchronized File nextFile() throws IOException {
			if (!folder.isDirectory() && !folder.mkdirs()) {
				throw new IOException(folder.getPath());
			}
			int number = 1;
			File file = new File(folder, "print-" + number + ".ps");
			while (!file.createNewFile()) {
				number++;
				file = new File(folder, "print-" + number + ".ps");
			}
			return file;
		}

		@Override
		public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
		}

		@Override
		public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
		}

		@Override
		public PrintServiceAttributeSet getAttributes() {
			return model.getAttributes();
		}

		@Override
		public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
			return model.getAttribute(category);
		}

		@Override
		public DocFlavor[] getSupportedDocFlavors() {
			return model.getSupportedDocFlavors();
		}

		@Override
		public boolean isDocFlavorSupported(DocFlavor flavor) {
			return model.isDocFlavorSupported(flavor);
		}

		@Override
		public Class<?>[] getSupportedAttributeCategories() {
			return model.getSupportedAttributeCategories();
		}

		@Override
		public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
			return model.isAttributeCategorySupported(category);
		}

		@Override
		public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
			return model.getDefaultAttributeValue(category);
		}

		@Override
		public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
				AttributeSet attributes) {
			return model.getSupportedAttributeValues(category, flavor, attributes);
		}

		@Override
		public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
			return model.isAttributeValueSupported(attrval, flavor, attributes);
		}

		@Override
		public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
			return model.getUnsupportedAttributes(flavor, attributes);
		}

		@Override
		public ServiceUIFactory getServiceUIFactory() {
			return null;
		}
	}

	/**
	 * A job that prints through a stream print service on a new file.
	 */
	static class FileJob implements DocPrintJob {

		private final FilePrintService printer;

		FileJob(FilePrintService printer) {
			this.printer = printer;
		}

		@Override
		public PrintService getPrintService() {
			return printer;
		}

		@Override
		public PrintJobAttributeSet getAttributes() {
			// Returns null in this stub, while a print job of the JDK's stream print service
			// returns its attribute set.
			return null;
		}

		/**
		 * Job listeners are ignored in this stub, so no PrintJobEvent reaches them, while a job of
		 * the JDK's stream print service notifies its listeners.
		 */
		@Override
		public void addPrintJobListener(PrintJobListener listener) {
		}

		@Override
		public void removePrintJobListener(PrintJobListener listener) {
		}

		@Override
		public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
		}

		@Override
		public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
		}

		@Override
		public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
			try (OutputStream out = new FileOutputStream(printer.nextFile())) {
				printer.factory.getPrintService(out).createPrintJob().print(doc, attributes);
			} catch (IOException e) {
				throw new PrintException(e);
			}
		}
	}
}
