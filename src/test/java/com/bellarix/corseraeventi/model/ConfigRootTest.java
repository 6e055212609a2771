package com.bellarix.corseraeventi.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class ConfigRootTest {

	@Test
	public void startupConfigurationIndexesItemsById() throws Exception {
		String xml = "<root><config>"
				+ "<item id=\"adv.xml\" url=\"adv.xml\" timestamp=\"1\"/>"
				+ "<item id=\"settings.xml\" url=\"settings.xml\" timestamp=\"2\"/>"
				+ "</config></root>";
		ConfigRoot root = new Persister().read(ConfigRoot.class, new ByteArrayInputStream(xml.getBytes("UTF-8")));
		root.getConfig().normalize();
		assertEquals("settings.xml", root.getConfig().getItemById("settings.xml").getUrl());
	}
}
