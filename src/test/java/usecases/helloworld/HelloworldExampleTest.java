/*
 * Running the helloworld example with "Hello", " " and "world" must answer "Hello world".
 */
package usecases.helloworld;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelloworldExampleTest {

    @Test
    public void theProcessAnswersWithEchoOfIn1ConcatenatedToIn2AndIn3() throws Exception {
        assertEquals("Hello world", HelloworldExample.run("Hello", " ", "world"));
    }
}
