package resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class ResourceIdsTest {

  @Test
  public void arraysAscendAndEachIndexNamesItsPositionWithinItsArray() throws Exception {
    for (Field field : ResourceIds.class.getFields()) {
      String name = field.getName();
      if (field.getType() == int[].class) {
        int[] ids = (int[]) field.get(null);
        for (int i = 1; i < ids.length; i++) {
          assertTrue(name + " at " + i, ids[i - 1] < ids[i]);
        }
      } else {
        int split = name.indexOf("Index");
        int[] ids = (int[]) ResourceIds.class.getField(name.substring(0, split)).get(null);
        int position = field.getInt(null);
        assertEquals(name, Integer.parseInt(name.substring(split + 5)), position);
        assertTrue(name, position < ids.length);
      }
    }
  }
}
