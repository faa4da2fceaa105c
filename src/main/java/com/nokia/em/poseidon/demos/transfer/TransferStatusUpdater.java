/*
 * Runs on the Swing event thread, queued by TransferPanel2 for each client transfer update, and
 * reflects that update in the owner's widgets. On completion it appends a timestamp, the received
 * content and separators to the owner's document, then resets the progress bar and re-enables the
 * form. Errors and cancellations only reset the bar with a message. Ongoing updates move the bar.
 */
package com.nokia.em.poseidon.demos.transfer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.text.BadLocationException;

import com.nokia.em.poseidon.comm.common.TransferInfo;

class TransferStatusUpdater implements Runnable {
	final TransferPanel2 owner;
	private final TransferInfo info;

	/**
	 * Message texts and the timestamp pattern, unmasked at class load the same way as the panel's
	 * table but with their own masks.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	/**
	 * Removes the character mask from an entry of the string table.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 9;
				break;
			case 1:
				mask = 73;
				break;
			case 2:
				mask = 88;
				break;
			case 3:
				mask = 95;
				break;
			default:
				mask = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	TransferStatusUpdater(TransferPanel2 panel, TransferInfo info) {
		this.owner = panel;
		this.info = info;
	}

	@Override
	public void run() {
		if (info.getState() == TransferInfo.State.TRANSFER_COMPLETED) {
			try {
				// Appends the completion time, formatted with a pattern from the table, in the
				// timestamp style.
				owner.document.insertString(owner.document.getLength(), new SimpleDateFormat(STRINGS[0]).format(new Date(System.currentTimeMillis())),
						owner.timestampStyle);
				Object entity = info.getContent();
				if (entity instanceof File) {
					// Starts empty, so if the file cannot be opened the content line carries no
					// text.
					char[] buff = new char[0];
					try {
						FileReader fr = new FileReader((File) entity);
						buff = new char[(int) ((File) entity).length()];
						fr.read(buff);
						fr.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					owner.document.insertString(owner.document.getLength(),
							new StringBuilder(STRINGS[4]).append(TransferPanel2.SEPARATOR).append(new String(buff)).toString(), owner.contentStyle);
				} else if (entity instanceof byte[]) {
					// Byte content is turned into text with the platform default charset.
					owner.document.insertString(owner.document.getLength(),
							new StringBuilder(STRINGS[1]).append(TransferPanel2.SEPARATOR).append(new String((byte[]) entity)).toString(),
							owner.contentStyle);
				} else {
					owner.document.insertString(owner.document.getLength(), STRINGS[2], owner.contentStyle);
				}
				// Two separators close the entry, with no style applied.
				owner.document.insertString(owner.document.getLength(),
						new StringBuilder(String.valueOf(TransferPanel2.SEPARATOR)).append(TransferPanel2.SEPARATOR).toString(), null);
			} catch (BadLocationException ex) {
				ex.printStackTrace();
			}
			owner.progressBar.setString(STRINGS[3]);
			owner.progressBar.setValue(0);
			// Unlocks the form that startTransfer disabled, so another transfer can begin.
			owner.setControlsEnabled(true);
		} else if (info.getState() == TransferInfo.State.TRANSFER_ERROR) {
			owner.progressBar.setString(STRINGS[6]);
			owner.progressBar.setValue(0);
			owner.setControlsEnabled(true);
		} else if (info.getState() == TransferInfo.State.TRANSFER_ONGOING) {
			if (!owner.progressBar.isStringPainted()) {
				owner.progressBar.setStringPainted(true);
			}
			// The progress value is truncated to an int, for example 49.9 shows as 49.
			owner.progressBar.setValue((int) info.getProgress());
		} else if (info.getState() == TransferInfo.State.TRANSFER_CANCELLED) {
			owner.progressBar.setString(STRINGS[5]);
			owner.progressBar.setValue(0);
			owner.setControlsEnabled(true);
		}
	}
}
