/*
 * Runs the real reply parsers on in-memory bodies shaped like the server's envelope of result,
 * error, backend and metadata, so no network is used. The reply helper turns a single-quoted JSON
 * sketch into a UTF-8 stream. The error helper builds an envelope whose result is null and whose
 * error carries a name and a description. Each test feeds one body to a fresh parser, then reads
 * back getObject or getVector, or uses expect to catch the exception the parser throws. The
 * attachment test first creates FileStorage's folders, because the parser writes the decoded file
 * under them.
 */
package com.cisco.swtg_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.cisco.cts_framework.common.FileStorage;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.exceptions.AuthorizationException;
import com.cisco.cts_framework.exceptions.RestrictedUserException;
import com.cisco.cts_framework.exceptions.TsmapException;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.cts_framework.parsers.LoginParser;
import com.cisco.cts_framework.parsers.SimpleResponseParser;
import com.cisco.swtg.cts.srm.dataobjects.CaseAttachmentDao;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.CasesExtendedDataDao;
import com.cisco.swtg.cts.srm.parsers.CaseAttachmentParser;
import com.cisco.swtg.cts.srm.parsers.CasesParser;
import com.cisco.swtg.cts.srm.parsers.ContractsParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;

/**
 * The reply rules every job rests on: real parsers (through BaseParserImpl and CustomJSONObject)
 * on replies in the TSMAP envelope, as the server sends them; no server needed.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /** A reply body; single quotes stand for double quotes. */
    private static InputStream reply(String json) {
        // Every single quote becomes a double quote, so a body can't hold a literal apostrophe;
        // text that needs a quote writes \\' in the Java source, which becomes an escaped JSON
        // double quote, as in the case title below.
        return new ByteArrayInputStream(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    private static InputStream error(String name, String description) {
        // Name and description are pasted in without escaping, so they must not contain quotes or
        // backslashes; callers pass numeric codes such as 401, 404, 605 and 999 as the name.
        return reply("{'result':null,'error':{'name':'" + name + "','description':'" + description + "'},'backend':{},'metadata':{}}");
    }

    @Test
    public void goodRepliesAreReadInEachShape() throws Exception {
        // an array result with paging metadata; escapes and non-ASCII text come through
        CasesParser cases = new CasesParser();
        cases.parse(reply("{'result':[{'severity':2,'requestNumber':'680000001','title':'Link \\'down\\' on r\\u00e9seau',"
                + "'status':'Customer Updated','modificationDate':'2024-05-02T10:00:00Z','caseOwnerId':'acme_admin',"
                + "'description':'a\\nb','pushNotification':true}],'error':null,'backend':{'elapsed':'3'},'metadata':{'moreData':true}}"));
        // getObject returns a plain Object, so the page has to be cast to the parser's data
        // object.
        CasesExtendedDataDao page = (CasesExtendedDataDao) cases.getObject();
        CaseDetailDao found = page.vecSearchCases.get(0);
        assertEquals(1, page.vecSearchCases.size());
        assertTrue(page.moreFlag);
        // Severity arrives as the JSON number 2 and lands in the int field severityLevel.
        assertEquals(2, found.severityLevel);
        assertEquals("680000001", found.requestNumber);
        assertEquals("Link \"down\" on r\u00e9seau", found.caseTitle);
        assertEquals("a\nb", found.description);
        assertTrue(found.pushNotification);

        // an object result with a nested array, the user name in the metadata
        LoginParser login = new LoginParser();
        // Every setting arrives as the string 'true' or 'false' rather than a JSON boolean; pilots
        // is the nested array, and its second path is expected at index 8 as
        // RMA_TRANSFER_LICENSE_STRING.
        login.parse(reply("{'result':{'nonce':'n1','token':'t1','watchFeeds':'true','watchVideos':'false','watchTechzone':'true',"
                + "'htNotifications':'false','caseNotifications':'true','pilots':['/srm/create/expeditedRMA','/rma/licenseTransfer'],"
                + "'psirtNotifications':'true','useLocalTZ':'false','eoxNotifications':'true','watchCvd':'false',"
                + "'fieldNoticeNotifications':'true','oldCheckCoverage':'false'},'error':null,'backend':{},'metadata':{'username':'acme_admin'}}"));
        Vector<?> values = login.getVector();
        // For login, getObject reports success as Boolean.TRUE, while the values go into the
        // vector in a fixed order: index 1 is the token, index 2 is the user name taken from the
        // metadata, and there are 15 entries in all.
        assertEquals(Boolean.TRUE, login.getObject());
        assertEquals("t1", values.get(1));
        assertEquals("acme_admin", values.get(2));
        assertEquals(FrameworkConstants.RMA_TRANSFER_LICENSE_STRING, values.get(8));
        assertEquals(15, values.size());

        // a boolean result
        SimpleResponseParser simple = new SimpleResponseParser();
        // Here metadata is null rather than an object, and the boolean result must still be read.
        simple.parse(reply("{'result':true,'error':null,'backend':{},'metadata':null}"));
        assertEquals(Boolean.TRUE, simple.getObject());
    }

    @Test
    public void errorRepliesBecomeWhatTheCallersHandle() throws Exception {
        // Error name 401 maps to AuthorizationException; a name with no specific mapping, such as
        // 999, surfaces as a plain TsmapException that carries the name and the description
        // unchanged.
        expect(AuthorizationException.class, new CasesParser(), error("401", "unauthorized"));
        TsmapException unknown = expect(TsmapException.class, new CasesParser(), error("999", "Something odd"));
        assertEquals("999", unknown.getErrorName());
        assertEquals("Something odd", unknown.getErrorDescription());

        // 605: no exception; the code waits for the screen (CheckCoverageSerialNumber), nothing is read
        ContractsParser restricted = new ContractsParser();
        try {
            // Code 605 neither throws nor fills the vector; it records the restricted-user code in
            // RestrictedUserException's static state, which is read here through a static getter.
            restricted.parse(error("605", "Access suspended for user"));
            assertEquals(FrameworkConstants.RESTRICTED_USER_ERROR_CODE, RestrictedUserException.getErrorName());
            assertNull(restricted.getVector());
        } finally {
            // The error name is static, so it is reset in finally; without this, a later test in
            // the same JVM would still see the user as restricted.
            new RestrictedUserException().setErrorName("");
        }

        // 404 "Contract number not found" is read as a reply without contracts
        ContractsParser noContract = new ContractsParser();
        // ContractsParser turns this exact 404 description into an empty result: getVector returns
        // an empty vector, not null and not an exception.
        noContract.parse(error("404", "Contract number not found"));
        assertEquals(0, noContract.getVector().size());
    }

    @Test
    public void repliesWithoutAResultYieldNothingAndThrowNothing() throws Exception {
        CasesParser nullResult = new CasesParser();
        // A null result with a null error counts as no error; the parser leaves getObject null.
        nullResult.parse(reply("{'result':null,'error':null,'backend':{},'metadata':{}}"));
        assertNull(nullResult.getObject());

        CasesParser notJson = new CasesParser();
        // A body that is not JSON, such as a gateway's HTML page, is absorbed in the same way and
        // leaves getObject null.
        notJson.parse(reply("<html><body>Gateway Timeout</body></html>"));
        assertNull(notJson.getObject());
    }

    @Test
    public void anAttachmentGoesThroughATemporaryFileIntoTheAttachmentsFolder() throws Exception {
        // The storage folders are named after the app_name resource and must exist before parsing,
        // because the parser writes the attachment under them.
        FileStorage.CreateStorageDirs(RuntimeEnvironment.getApplication().getString(com.cisco.cia_android.R.string.app_name));
        byte[] content = new byte[200000];
        // A fixed seed makes the 200000 random bytes the same on every run, and that size forces a
        // long, multi-line Base64 string.
        new Random(4).nextBytes(content);
        // Base64 with line breaks, and "/" escaped as servers often send it
        String data = Base64.encodeToString(content, Base64.DEFAULT).replace("\n", "\\n").replace("/", "\\/");
        String body = "{'result':{'fileName':'trace.bin','attachmentFormat':'bin','attachmentType':'file',"
                + "'attachmentTooBig':false,'data':'" + data + "'},'error':null,'backend':{},'metadata':{}}";

        CaseAttachmentParser parser = new CaseAttachmentParser();
        parser.parse(reply(body));
        CaseAttachmentDao attachment = (CaseAttachmentDao) parser.getObject();
        // After parsing, data holds the absolute path of a temporary file under ROOT_DIR instead
        // of Base64 text; that file is already gone, and the decoded bytes sit in ATTACHMENTS_DIR
        // under the reply's fileName.
        assertTrue(attachment.saved);
        assertTrue(attachment.data.startsWith(new File(FileStorage.ROOT_DIR).getAbsolutePath()));
        assertFalse("the temporary file is removed", new File(attachment.data).exists());
        assertArrayEquals(content, Files.readAllBytes(new File(FileStorage.ATTACHMENTS_DIR, "trace.bin").toPath()));

        // skip drops the string and keeps the other members
        CustomJSONObject skipped = new CustomJSONObject(reply(body), "ParserTest", true, 1);
        CustomJSONObject result = new CustomJSONObject(skipped.getJSONObject("result"), "ParserTest");
        assertFalse(result.has("data"));
        assertEquals("trace.bin", result.getString("fileName"));
        assertFalse(result.getBoolean("attachmentTooBig"));
    }

    /**
     * Returns the thrown exception when it has the expected type; any other exception becomes an
     * AssertionError with the original as its cause, and a parse that throws nothing fails the
     * test.
     */
    private static <T extends Exception> T expect(Class<T> type, BaseParserImpl parser, InputStream body) {
        try {
            parser.parse(body);
        } catch (Exception e) {
            if (type.isInstance(e)) {
                return type.cast(e);
            }
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + e, e);
        }
        fail("expected " + type.getSimpleName());
        // Never reached, because fail throws; the return only satisfies the compiler.
        return null;
    }
}
