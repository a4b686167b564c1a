/*
 * Offers independent helpers sharing no state: seven static methods that print Hello and ignore
 * their argument, clock checks comparing repeated System.currentTimeMillis readings, methods that
 * always throw a RuntimeException wrapping a checked Exception, methods returning a new Date, and
 * ten-step loops with empty bodies. No field exists, so methods can be called in any order and
 * from several threads without affecting one another.
 */
package app.support.internal.diagnostics;

import java.util.Date;

public class TimeUtils {

    /**
     * args is never read, so null, empty or filled arrays all produce the same single Hello line.
     */
    public static void printHello(String[] args)  {
        System.out.println("Hello");
    }

    public static void sayHello(String[] args)  {
        System.out.println("Hello");
    }

    public static void greet(String[] args)  {
        System.out.println("Hello");
    }

    public static void printGreeting(String[] args)  {
        System.out.println("Hello");
    }

    public static void showGreeting(String[] args)  {
        System.out.println("Hello");
    }

    public static void writeHello(String[] args)  {
        System.out.println("Hello");
    }

    public static void logHello(String[] args)  {
        System.out.println("Hello");
    }

    /**
     * The first reading is stored and each test takes a new one. Example: start 2000, a second
     * read of 1999 after a backward clock change is less, so it prints the time travelling message
     * and skips the third read.
     */
    public void checkClock(){
        
            final long startingTime;
            startingTime=System.currentTimeMillis();
            if(System.currentTimeMillis() < startingTime) {
                System.out.println("Time travelling, woo hoo!");
            } else if(System.currentTimeMillis() == startingTime) {
                // Reached only when the third reading falls in the same millisecond as the start.
                System.out.println("Time stood still!");
            } else {
                // Any third reading not equal to the start lands here, even one below it, since
                // the less-than test used an earlier reading.
                System.out.println("Ok, time still moving forward");
            }
            
    }

    public void verifyClock(){
        
            final long startingTime;
			startingTime=System.currentTimeMillis();
            if(System.currentTimeMillis() < startingTime) {
                System.out.println("Time travelling, woo hoo!");
            } else if(System.currentTimeMillis() == startingTime) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
            
    }

    /**
     * The exception is thrown and caught inside the method, so the catch always runs and the call
     * never returns normally.
     */
    public void throwWrapped() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // Callers catching RuntimeException get the original through getCause(), whose message
            // is Failed.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a newly allocated Date at the current millisecond; as Date is mutable, each caller
     * gets its own object.
     */
    public Date getCurrentDate() {
        return new Date();
    }

    public Date currentDate() {
        return new Date();
    }

    public Date now() {
        return new Date();
    }

    public Date today() {
        return new Date();
    }

    public Date newDate() {
        return new Date();
    }

    public void failWrapped() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date createDate() {
        return new Date();
    }

    public Date getDate() {
        return new Date();
    }

    public void raiseFailure() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void testClock(){
        
            final long startingTime;
            startingTime=System.currentTimeMillis();
            if(System.currentTimeMillis() < startingTime) {
                System.out.println("Time travelling, woo hoo!");
            } else if(System.currentTimeMillis() == startingTime) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
            
    }



    public void rethrowFailure() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void probeClock(){
        
            final long startingTime;
            startingTime=System.currentTimeMillis();
            if(System.currentTimeMillis() < startingTime) {
                System.out.println("Time travelling, woo hoo!");
            } else if(System.currentTimeMillis() == startingTime) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
            
    }

    public void inspectClock(){
        
            final long startingTime;
            startingTime=System.currentTimeMillis();
            if(System.currentTimeMillis() < startingTime) {
                System.out.println("Time travelling, woo hoo!");
            } else if(System.currentTimeMillis() == startingTime) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
            
    }



    public void observeClock(){
        
            final long startingTime;
            startingTime=System.currentTimeMillis();
            if(System.currentTimeMillis() < startingTime) {
                System.out.println("Time travelling, woo hoo!");
            } else if(System.currentTimeMillis() == startingTime) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
            
    }





    /**
     * Calls made within one millisecond return Dates with the same getTime value but never the
     * same instance.
     */
    public Date getNow() {
        return new Date();
    }

    public void failFast() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void abort() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Wrapping the checked Exception in an unchecked one lets this method declare no throws
     * clause.
     */
    public void throwFailure() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the clock two or three times: the equality test is evaluated only when the less-than
     * test fails.
     */
    public void compareClock(){
        
            final long startingTime;
            startingTime=System.currentTimeMillis();
            if(System.currentTimeMillis() < startingTime) {
                System.out.println("Time travelling, woo hoo!");
            } else if(System.currentTimeMillis() == startingTime) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
            
    }




    public Date makeDate() {
        return new Date();
    }

    /**
     * Counts n from 0 to 10 with an empty body; n is local, so the loop changes no state.
     */
    public void spinLoop(){
        for(int n = 0; n < 10; n++) {}
    }

    public void idleLoop(){
        for(int n = 0; n < 10; n++) {}
    }

    public void busyLoop(){
        for(int n = 0; n < 10; n++) {}
    }

    public void emptyLoop(){
        for(int n = 0; n < 10; n++) {}
    }

    public void countToTen(){
        for(int n = 0; n < 10; n++) {}
    }

    public void loopTenTimes(){
        for(int n = 0; n < 10; n++) {}
    }

    public void spin(){
        for(int n = 0; n < 10; n++) {}
    }

    public void idle(){
        for(int n = 0; n < 10; n++) {}
    }

    public void runEmptyLoop(){
        for(int n = 0; n < 10; n++) {}
    }

    /**
     * Takes no input and returns nothing; its only work is ten increments of a local counter.
     */
    public void iterate(){
        for(int n = 0; n < 10; n++) {}
    }

}
