/*
 * Outcomes an export reports to its callback: failure, success or partial.
 */
package com.calvilor.utils.vcard;

public enum ExportResult
{
	EXPORT_FAIL,
	EXPORT_OK,
	EXPORT_PARTIAL
}
