/*
 * Exercises Validator's checks of bean fields and XML elements against a character pattern.
 * Customer holds a string, an int, a nested HeaderBean, a list, a map and an array, so a bad
 * character placed in each shows the walk reaches it. Member adds an inherited field and an enum.
 * Later tests widen or replace the allowed set by extra characters, a full regex, per-class field
 * roles and per-tag roles.
 */
package com.dortaria.micb.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

import com.dortaria.micb.core.bean.HeaderBean;

public class ValidatorTest {

	static class Customer {
		/**
		 * The default values use letters, digits, space, '-', '_', '.' and '/', which the first
		 * test shows the default pattern accepts.
		 */
		String name = "John Smith";
		int age = 42;
		HeaderBean header = new HeaderBean();
		List<String> tags = new ArrayList<>(Arrays.asList("gold", "since-2001"));
		Map<String,String> limits = new HashMap<>(Collections.singletonMap("daily_max", "1000.50"));
		String[] phones = {"012 345 678", "099/111"};

		Customer() {
			header.setServiceID("getBalance");
			header.setBDDispatchURL("vm/balance");
		}
	}

	enum Tier { GOLD }

	static class Member extends Customer {
		Tier tier = Tier.GOLD;
	}

	private static CustomBeanValidateRole customerRole(String field, String pattern) {
		return new CustomBeanValidateRole(Customer.class.getName(), Collections.singletonMap(field, pattern));
	}

	@Test
	public void beanWithEveryKindOfValuePassesTheDefaultPattern() {
		assertTrue(Validator.validateBean(new Customer()));
		// A null bean passes rather than fails.
		assertTrue(Validator.validateBean(null));
	}

	@Test
	public void aCharacterOutsideThePatternFailsWhereverItSits() {
		Customer nested = new Customer();
		nested.header.setRequestInfo("a@b");
		Customer inList = new Customer();
		inList.tags.add("<script>");
		Customer inKey = new Customer();
		// Map keys are checked, not only their values.
		inKey.limits.put("max;", "1");
		Customer inArray = new Customer();
		// '+' is outside the default pattern.
		inArray.phones[1] = "+855";

		assertFalse(Validator.validateBean(nested));
		assertFalse(Validator.validateBean(inList));
		assertFalse(Validator.validateBean(inKey));
		assertFalse(Validator.validateBean(inArray));
	}

	@Test
	public void inheritedFieldsAreCheckedAndEnumConstantsAreNotFollowed() {
		Member member = new Member();
		assertTrue(Validator.validateBean(member));
		// The inherited Customer field is still checked through Member.
		member.name = "John;";
		assertFalse(Validator.validateBean(member));
	}

	@Test
	public void extraCharactersOrAFullRegexWidenThePattern() {
		Customer customer = new Customer();
		customer.header.setRequestInfo("a@b [x]");

		assertFalse(Validator.validateBean(customer));
		assertTrue(Validator.validateBean(customer, new char[] {'@', '[', ']'}));
		// "a@b [x]" needs all three extra characters; allowing only '@' still fails on the
		// brackets.
		assertFalse(Validator.validateBean(customer, new char[] {'@'}));
		// A full regex replaces the default instead of adding to it; this one accepts everything
		// but angle brackets.
		assertTrue(Validator.validateBean(customer, "^[^<>]*$"));
		assertFalse(Validator.validateBean(customer, "^[a-z ]*$"));
	}

	@Test
	public void classRoleOverridesOneFieldAndEverythingUnderIt() {
		Customer customer = new Customer();
		customer.header.setBDDispatchURL("vm://balance");

		assertFalse(Validator.validateBean(customer));
		assertTrue(Validator.validateBean(customer, Collections.singletonList(customerRole("header", "^[a-zA-Z0-9:/]*$"))));
		// the role is keyed by the full class name, not the simple one
		assertFalse(Validator.validateBean(customer, Collections.singletonList(
				new CustomBeanValidateRole("Customer", Collections.singletonMap("header", "^[a-zA-Z0-9:/]*$")))));

		// a stricter field pattern fails where the default one passes
		assertFalse(Validator.validateBean(new Customer(), Collections.singletonList(customerRole("name", "^[A-Z]*$"))));
	}

	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	public void xmlAttributesAndTextAreChecked() throws Exception {
		// The newline and indent text between elements passes the default pattern.
		assertTrue(Validator.validateXmlElement(parse(
				"<customer id=\"c-1\">\n  <name>John Smith</name>\n  <phone type=\"mobile\">012 345</phone>\n</customer>")));
		// A null element passes.
		assertTrue(Validator.validateXmlElement((Element) null));
		assertFalse(Validator.validateXmlElement(parse("<customer id=\"c;1\"><name>John</name></customer>")));
		assertFalse(Validator.validateXmlElement(parse("<customer><name>John &amp; Jane</name></customer>")));
		// Text sitting directly in the root is checked too, not just text in child elements.
		assertFalse(Validator.validateXmlElement(parse("<customer>John &amp; Jane<name>John</name></customer>")));
	}

	@Test
	public void tagRoleOverridesItsOwnAttributesAndText() throws Exception {
		List<CustomXmlValidateRole> roles = Collections.singletonList(new CustomXmlValidateRole(
				"phone", Collections.singletonMap("type", "^(mobile|home)$"), "^\\+?[0-9 ]*$"));

		// The role's text pattern allows the leading '+'.
		assertTrue(Validator.validateXmlElement(parse("<c><phone type=\"home\">+855 12</phone></c>"), roles));
		assertFalse(Validator.validateXmlElement(parse("<c><phone type=\"office\">012</phone></c>"), roles));
		// The role's text pattern replaces the default one, so '-' now fails here even though the
		// default pattern accepts it.
		assertFalse(Validator.validateXmlElement(parse("<c><phone type=\"home\">012-345</phone></c>"), roles));
		// the role does not reach the tag's children
		assertFalse(Validator.validateXmlElement(parse("<phone type=\"home\"><n>+855</n></phone>"), roles));
	}
}
