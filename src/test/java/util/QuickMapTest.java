/*
 * Checks how QuickMap turns key=value arguments into a map and reads strings and ints back out of
 * it.
 */
package util;

import static org.junit.Assert.*;

import org.junit.Test;

public class QuickMapTest {

	@Test
	public void keepsOnlyKeyValueArguments(){
		QuickMap q = new QuickMap(new String[]{"method=all", "flag", "a=b=c", "name=two words", "=x",
				"status-file=logs/status.txt", "regex-file=C:\\flash\\regex.txt"});
		// Only three of the seven survive: "flag", "a=b=c", "name=two words" and "=x" are dropped.
		assertEquals(3, q.size());
		assertEquals("all", q.getString("method"));
		assertEquals("logs/status.txt", q.getString("status-file"));
		assertEquals("C:\\flash\\regex.txt", q.getString("regex-file"));
	}

	@Test
	public void matchesKeysWithoutCaseOrQuotes(){
		QuickMap q = new QuickMap(new String[]{"Short-Delay=5"});
		q.put("\"Monitor\"", "2");
		// Keys match regardless of case and of surrounding double quotes.
		assertEquals("5", q.getString("SHORT-delay"));
		assertEquals("2", q.getString("\"monitor\""));
	}

	@Test
	public void readsIntsThroughDouble(){
		QuickMap q = new QuickMap(new String[]{"a=7", "b=2.9", "c=1e3", "d=seven"});
		assertEquals(Integer.valueOf(7), q.getInt("a"));
		// Values go through double, so 2.9 truncates to 2 and 1e3 gives 1000.
		assertEquals(Integer.valueOf(2), q.getInt("b"));
		assertEquals(Integer.valueOf(1000), q.getInt("c"));
		assertNull(q.getInt("d"));
		assertNull(q.getInt("missing"));
	}
}
