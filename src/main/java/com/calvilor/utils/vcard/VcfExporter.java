/*
 * Turns a list of VCardContact models into vCard 2.1 text on an OutputStream using the ezvcard
 * library. exportContacts builds one VCard per contact. formatContactName fills in the names, and
 * the two label helpers map each Android phone and email type code to a vCard TYPE value. All
 * cards are written in one call after the loop, and the outcome goes to the ExportCallback as an
 * ExportResult. The counters are instance state, so two exports running at once on one instance
 * would share them.
 */
package com.calvilor.utils.vcard;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds;

import com.calvilor.models.Email;
import com.calvilor.models.PhoneNumber;
import com.calvilor.models.VCardContact;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.property.FormattedName;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;

import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 通过ezvcard来导出联系人
 */
public class VcfExporter
{
	/**
	 * Values written into the vCard TYPE parameter of phone and email properties; PREF is what a
	 * main phone number maps to.
	 */
	public static final String HOME = "HOME";
	public static final String WORK = "WORK";
	public static final String CELL = "CELL";
	public static final String OTHER = "OTHER";
	public static final String PREF = "PREF";
	
	/**
	 * These counters are instance fields, reset at the start of each export, so reusing one
	 * exporter does not carry the counts into the next export.
	 */
	private int contactsExported = 0;
	private int contactsFailed = 0;
	
	/**
	 * Default constructor
	 */
	public VcfExporter()
	{
	
	}
	
	/**
	 * 导出联系人主方法
	 *
	 * @param outputStream 创建文件导出的位置
	 * @param showExportingToast 是否显示正在导出的提示
	 */
	public void exportContacts(Context context, OutputStream outputStream, ArrayList<VCardContact> contacts, boolean showExportingToast, ExportCallback callback)
	{
		contactsExported = 0;
		contactsFailed = 0;
		try
		{
			// A null stream is reported as FAIL before any contact is read.
			if (outputStream == null)
			{
				callback.onExportResult(ExportResult.EXPORT_FAIL);
				return;
			}
			
			// Cards are only collected here, and nothing reaches the stream until the single write
			// after the loop. An exception while building any contact therefore means this method
			// writes no card at all.
			ArrayList<VCard> vcards = new ArrayList<VCard>();
			
			// An empty list skips the loop and leaves contactsExported at 0, so the result is
			// FAIL.
			for (VCardContact contact : contacts)
			{
				VCard vcard = new VCard();
				
				// Also sets the StructuredName on this card as a side effect; the returned string,
				// possibly empty, becomes the formatted name.
				String name = formatContactName(contact, vcard);
				
				vcard.setFormattedName(new FormattedName(name));
				
				// 设置各种电话号码
				for (PhoneNumber phoneNumber : contact.phoneNumbers)
				{
					// Unlike emails, phoneNumbers is iterated without a null check, so a null list
					// throws and the catch reports FAIL.
					Telephone tel = new Telephone(phoneNumber.getValue());
					tel.getParameters().setType(getPhoneNumberTypeLabel(phoneNumber.getType(), phoneNumber.getLabel()));
					vcard.addTelephoneNumber(tel);
				}
				
				// 设置各种电子邮件
				if (contact.emails != null)
				{
					for (Email email : contact.emails)
					{
						ezvcard.property.Email cardEmail = new ezvcard.property.Email(email.getValue());
						cardEmail.getParameters().setType(getEmailTypeLabel(email.getType(), email.getLabel()));
						vcard.addEmail(cardEmail);
					}
				}
				
				vcards.add(vcard);
				// Counts cards built, not cards written, since the write comes later.
				contactsExported++;
			}
			
			// 写入到输出流中
			Ezvcard.write(vcards).version(VCardVersion.V2_1).go(outputStream);
		}
		catch (Exception e)
		{
			// A failed step leaves the output unwritten or incomplete, so it reports FAIL once.
			e.printStackTrace();
			callback.onExportResult(ExportResult.EXPORT_FAIL);
			return;
		}
		
		
		// contactsFailed is never incremented here, so PARTIAL is unreachable.
		callback.onExportResult(contactsExported == 0 ? ExportResult.EXPORT_FAIL
			: contactsFailed > 0 ? ExportResult.EXPORT_PARTIAL
			: ExportResult.EXPORT_OK);
	}
	
	/**
	 * Builds both name forms from the same five parts in the order prefix, given, middle, family,
	 * suffix, and skips null or empty parts. Each kept part is appended with a trailing space, and
	 * the last space is dropped at the end. For example, prefix "Dr", first name "Ana" and surname
	 * "Lee" give "Dr Ana Lee ", trimmed to "Dr Ana Lee". A null contact still sets an empty
	 * StructuredName and returns "".
	 */
	public String formatContactName(VCardContact contact, VCard vcard)
	{
		StringBuilder name = new StringBuilder();
		StructuredName structuredName = new StructuredName();
		
		if (contact != null)
		{
			if (contact.prefix != null && !contact.prefix.isEmpty())
			{
				name.append(contact.prefix).append(" ");
				structuredName.getPrefixes().add(contact.prefix);
			}
			if (contact.firstName != null && !contact.firstName.isEmpty())
			{
				name.append(contact.firstName).append(" ");
				structuredName.setGiven(contact.firstName); // 设置名字
			}
			if (contact.middleName != null && !contact.middleName.isEmpty())
			{
				name.append(contact.middleName).append(" ");
				structuredName.getAdditionalNames().add(contact.middleName);
			}
			if (contact.surname != null && !contact.surname.isEmpty())
			{
				name.append(contact.surname).append(" ");
				structuredName.setFamily(contact.surname); // 设置姓
			}
			if (contact.suffix != null && !contact.suffix.isEmpty())
			{
				name.append(contact.suffix).append(" ");
				structuredName.getSuffixes().add(contact.suffix);
			}
		}
		
		vcard.setStructuredName(structuredName);
		
		if (name.length() > 0)
		{
			// 删除最后一个空格
			name.setLength(name.length() - 1);
		}
		
		return name.toString();
	}
	
	/**
	 * Only home and work types get fixed values; any other type returns the stored label
	 * unchanged.
	 */
	private String getEmailTypeLabel(int type, String label)
	{
		switch (type)
		{
			case CommonDataKinds.Email.TYPE_HOME:
				return HOME;
			
			case CommonDataKinds.Email.TYPE_WORK:
				return WORK;
			
			default:
				return label;
		}
	}
	
	/**
	 * 得到电话号码的类型
	 */
	private String getPhoneNumberTypeLabel(int type, String label)
	{
		// A main number is marked PREF rather than given a location type. Custom types and any
		// code not listed fall through to the label.
		switch (type)
		{
			case CommonDataKinds.Phone.TYPE_HOME:
				return HOME;
			
			case CommonDataKinds.Phone.TYPE_WORK:
				return WORK;
			
			case CommonDataKinds.Phone.TYPE_MOBILE:
				return CELL;
			
			case CommonDataKinds.Phone.TYPE_OTHER:
				return OTHER;
			
			case CommonDataKinds.Phone.TYPE_MAIN:
				return PREF;
			
			case CommonDataKinds.Phone.TYPE_CUSTOM:
			default:
				return label;
		}
	}
	
	/**
	 * exportContacts reports through this, called directly on the caller's thread, on every return
	 * path instead of returning a value.
	 */
	public interface ExportCallback
	{
		void onExportResult(ExportResult exportResult);
	}
}
