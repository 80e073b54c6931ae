/*
 * Tests the profile-completeness rule, birthday validation and the age text on model objects, with
 * no screen involved. Each completeness case uses completeAfter: it builds a user that passes for
 * one type, applies a single change, then asks isUserInfoAvailable("None"). A false result
 * therefore comes from that one change alone. The age cases build a birthday a fixed number of
 * years before today's date and compare the string getAge returns.
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.Birthday;
import com.zaldevel.models.Gender;
import com.zaldevel.models.Sizes;
import com.zaldevel.models.User;

import org.junit.Test;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** The checks that decide a complete profile and the age shown on a profile. */
public class ModelRulesTest extends AppTest {

    /**
     * The user passes before the change, so any failure comes from the change. unique keeps ids
     * apart, and the "None" passed to the check is the same placeholder the missing-part cases
     * write into fields.
     */
    private static boolean completeAfter(String type, Consumer<User> change) {
        User user = completeUser(type, unique("rule"), "Dee");
        change.accept(user);
        return user.isUserInfoAvailable("None");
    }

    @Test
    public void everyTypeIsCompleteWhenFilledAndNullTypeNever() {
        // The empty lambda changes nothing, so every listed type must pass as built.
        for (String type : StaticVariablesValues.userTypes) {
            assertTrue(type, completeAfter(type, u -> { }));
        }
        // only the first two photos are required
        assertTrue(completeAfter("Model", u -> u.getPhotosInfo().setPhotoInfo(2, "None", 0)));
        // A null type fails even though every other field is still filled.
        assertFalse(completeAfter("Model", u -> u.setUserType(null)));
    }

    @Test
    public void eachMissingPartMakesModelAndNonModelIncomplete() {
        // Each entry empties exactly one part. LinkedHashMap keeps the entries in insertion order,
        // so failures report in table order, and each key becomes the assertion message.
        Map<String, Consumer<User>> missing = new LinkedHashMap<>();
        missing.put("id", u -> u.getBasicInfo().setUserId("None"));
        missing.put("e-mail", u -> u.getBasicInfo().setEmailAddress("None"));
        missing.put("name", u -> u.getBasicInfo().setUserName("None"));
        missing.put("surname", u -> u.getBasicInfo().setUserSurname("None"));
        missing.put("display name", u -> u.getBasicInfo().setUserDisplayName("None"));
        missing.put("gender", u -> u.getBasicInfo().setUserGender(Gender.NONE));
        missing.put("city", u -> u.getBasicInfo().setCity("None"));
        // Only the day is zeroed; birthdayNeedsDayMonthAndYear shows that a zero in any one of the
        // three fields fails.
        missing.put("birthday", u -> u.getBasicInfo().getBirthday().setDAY(0));
        missing.put("photo 0", u -> u.getPhotosInfo().setPhotoInfo(0, "None", 0));
        missing.put("photo 1", u -> u.getPhotosInfo().setPhotoInfo(1, "None", 0));
        missing.put("min hour", u -> u.getRates().setMinHour(0));
        missing.put("max hour", u -> u.getRates().setMaxHour(0));
        missing.put("min half day", u -> u.getRates().setMinHalfDay(0));
        missing.put("max half day", u -> u.getRates().setMaxHalfDay(0));
        missing.put("min full day", u -> u.getRates().setMinFullDay(0));
        missing.put("max full day", u -> u.getRates().setMaxFullDay(0));
        // The three features are checked both as null and as the empty string.
        missing.put("hair", u -> u.getFeatures().HAIR_COLOR = null);
        missing.put("eyes", u -> u.getFeatures().EYE_COLOR = null);
        missing.put("ethnicity", u -> u.getFeatures().ETHNICITY = null);
        missing.put("empty hair", u -> u.getFeatures().HAIR_COLOR = "");
        missing.put("empty eyes", u -> u.getFeatures().EYE_COLOR = "");
        missing.put("empty ethnicity", u -> u.getFeatures().ETHNICITY = "");
        // Each of the 22 entries must break both types, so these are shared requirements, unlike
        // sizes, which only Model needs.
        for (String type : new String[] {"Model", "Stylist"}) {
            for (Map.Entry<String, Consumer<User>> part : missing.entrySet()) {
                assertFalse(type + " without " + part.getKey(), completeAfter(type, part.getValue()));
            }
        }
    }

    @Test
    public void sizesAreRequiredOfModelsOnly() {
        // Each row zeroes one of the five size values in turn and keeps the others non-zero. Row 0
        // zeroes the first value, row 4 the last.
        int[][] oneZero = {{0, 55, 80, 60, 90}, {170, 0, 80, 60, 90}, {170, 55, 0, 60, 90},
                {170, 55, 80, 0, 90}, {170, 55, 80, 60, 0}};
        for (int[] s : oneZero) {
            // The Sizes object is built outside the lambdas, so the same instance is given to the
            // Model and Photographer users.
            Sizes sizes = new Sizes(s[0], s[1], s[2], s[3], s[4]);
            assertFalse(completeAfter("Model", u -> u.setSizes(sizes)));
            assertTrue(completeAfter("Photographer", u -> u.setSizes(sizes)));
        }
    }

    @Test
    public void birthdayNeedsDayMonthAndYear() {
        // 2 March 1990 passes; a zero day, month or year fails.
        assertTrue(birthday(2, 3, 1990).checkCorrectness());
        assertFalse(birthday(0, 3, 1990).checkCorrectness());
        assertFalse(birthday(2, 0, 1990).checkCorrectness());
        assertFalse(birthday(2, 3, 0).checkCorrectness());
    }

    @Test
    public void ageDropsAYearUntilTheBirthdayOfThisYear() {
        // Born exactly 28 years ago today gives 28, and so does a birthday one day earlier. One
        // day later, the birthday has not come yet this year, so the result is 27.
        assertEquals("28", ageBornDaysFromToday(0));
        assertEquals("28", ageBornDaysFromToday(-1));
        assertEquals("27", ageBornDaysFromToday(1));
    }

    private static Birthday birthday(int day, int month, int year) {
        Birthday birthday = new Birthday();
        birthday.setDAY(day);
        birthday.setMONTH(month);
        birthday.setYEAR(year);
        return birthday;
    }

    /** Age of someone born 28 years (same leap cycle) before today, shifted by the given days. */
    private static String ageBornDaysFromToday(int days) {
        // Calendar.add on DAY_OF_MONTH carries over month and year ends. For example, on 1 March a
        // shift of -1 lands on the last day of February.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -28);
        born.add(Calendar.DAY_OF_MONTH, days);
        // A new user with only the birthday set; getAge needs nothing else here.
        User user = new User("None");
        // the stored month runs 1-12, as typed on the form
        user.getBasicInfo().setBirthday(birthday(born.get(Calendar.DAY_OF_MONTH),
                born.get(Calendar.MONTH) + 1, born.get(Calendar.YEAR)));
        // The age comes back as text and is compared as a string.
        return user.getAge();
    }
}
