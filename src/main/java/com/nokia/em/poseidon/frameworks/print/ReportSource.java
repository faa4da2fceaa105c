package com.nokia.em.poseidon.frameworks.print;

import java.awt.Font;

/**
 * The document a {@link ReportBuilder} builds the standard header for; it is
 * also the {@link PrintGroup} the header elements belong to.
 */
public interface ReportSource {

	/**
	 * @return the font of the header lines
	 */
	Font getTextStyle();

	/**
	 * @return the name that starts the header line
	 */
	String getName();

	String getTitle();

	/**
	 * The alignment is given as a PageNumberLabel alignment.
	 */
	PageNumberLabel.Alignment getAlignment();

	/**
	 * @return the header of the document
	 */
	PrintGroup createPrintItem();
}
