/*
 * Stand-in for the managed device's licence server, which this machine
 * lacks: it reports the licences it holds, read with LicenceReader from the
 * *.lic files of a folder (the system property poseidon.licences, or else
 * ~/.poseidon/licences), and refuses every change: install, activate,
 * deactivate, delete and upload are each answered with error code 1.
 */
package com.nokia.em.poseidon.services.licence;

import com.nokia.em.poseidon.gui.licence.LicenceActionListener;
import com.nokia.em.poseidon.gui.licence.LicenceFileValidator;
import com.nokia.widgets.progress.models.ProgressModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class LocalLicenceMediator implements Mediator {

	/** The mediator id; licence files name it under the key mediator. */
	public static final String ID = "local";

	/** The error code of a refused change. */
	public static final int REFUSED = 1;

	private static final Logger logger = Logger.getLogger(LocalLicenceMediator.class);

	private final File folder;

	private LicenceActionListener listener;

	public LocalLicenceMediator() {
		this(new File(System.getProperty("poseidon.licences",
				new File(new File(System.getProperty("user.home"), ".poseidon"), "licences").getPath())));
	}

	public LocalLicenceMediator(File folder) {
		this.folder = folder;
	}

	@Override
	public String getMediatorId() {
		return ID;
	}

	@Override
	public void requestLicences() {
		if (listener == null)
			return;
		List<Licence> licences = new ArrayList<Licence>();
		File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (!isLicenceFile(file))
					continue;
				try {
					licences.add(LicenceReader.read(file));
				} catch (Exception e) {
					logger.warn("cannot read licence file " + file, e);
				}
			}
		}
		listener.onLicencesUpdated(licences);
	}

	private static boolean isLicenceFile(File file) {
		return file.isFile() && file.getName().toLowerCase().endsWith(".lic");
	}

	private void refuse(String operation, Licence licence) {
		logger.info("refused to " + operation + " licence " + licence.getId());
		if (listener != null)
			listener.showErrorMessage(REFUSED, licence.getTargetId(), licence.getId());
	}

	@Override
	public void activate(List<Licence> licences) {
		refuse("activate", licences.get(0));
	}

	@Override
	public void deactivate(List<Licence> licences) {
		refuse("deactivate", licences.get(0));
	}

	@Override
	public void download(Licence licence, ProgressModel monitor) {
		refuse("install", licence);
	}

	@Override
	public void upload(List<Licence> licences, ProgressModel monitor) {
		refuse("upload", licences.get(0));
	}

	@Override
	public void delete(List<Licence> licences, ProgressModel monitor) {
		refuse("delete", licences.get(0));
	}

	@Override
	public boolean supportsActivate() {
		return true;
	}

	@Override
	public boolean supportsDeactivate() {
		return true;
	}

	@Override
	public boolean supportsDelete() {
		return true;
	}

	@Override
	public boolean supportsUpload() {
		return true;
	}

	@Override
	public boolean isRemovedInUpload() {
		return false;
	}

	/**
	 * Keeps the listener (a later one replaces it) and hands it the validator
	 * of this mediator's licence files.
	 */
	@Override
	public void addLicenceActionListener(LicenceActionListener listener) {
		this.listener = listener;
		listener.setLicenceFileValidator(new LicenceFileValidator() {
			@Override
			public boolean accept(File file) {
				return isLicenceFile(file);
			}
		});
	}

	@Override
	public boolean isRemoteServerVisible() {
		return true;
	}

	@Override
	public boolean[] getOperationSupport() {
		return new boolean[] { true, true, true, true };
	}
}
