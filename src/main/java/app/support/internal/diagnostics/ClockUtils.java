/*
 * Provides stand-alone clock, loop, failure and Date helpers; the class has no fields, so no call
 * depends on another and order does not matter. Five static methods print Hello and ignore their
 * argument. Instance clock checks read System.currentTimeMillis and report whether it went back,
 * stayed or moved on; failure methods always throw a RuntimeException wrapping a checked
 * Exception; Date methods return a fresh Date; loop methods count to ten with an empty body.
 */
package app.support.internal.diagnostics;

import java.util.Date;

public class ClockUtils {

    /**
     * Ignores args entirely, so passing null is handled the same as any array; the only effect is
     * one line on standard out.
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

    /**
     * Captures a start reading, then draws a new reading for each comparison rather than reusing
     * one. Example: start 5000, the next read 5000 is not less, the third read 5000 equals, so it
     * prints that time stood still.
     */
    public void checkClock(){
        
            final long startingTime;
            startingTime=System.currentTimeMillis();
            // A negative difference is possible because currentTimeMillis tracks the adjustable
            // system clock, not a monotonic source such as System.nanoTime.
            if(System.currentTimeMillis() < startingTime) {
                System.out.println("Time travelling, woo hoo!");
            } else if(System.currentTimeMillis() == startingTime) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
            
    }

    public void verifyClock(){
        
            final long startingTime;
			// startingTime is a blank final, so it must be assigned exactly once before the
			// comparisons read it.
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
     * Control always leaves through the catch: the checked Exception is thrown and caught in the
     * same method and rethrown unchecked, so callers need no throws clause.
     */
    public void throwWrapped() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // Passing e as the cause keeps its stack trace, and the new exception's message is
            // e.toString(), giving java.lang.Exception: Failed.
            throw new RuntimeException(e);
        }
    }

    public void failWrapped() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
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


    /**
     * Each call allocates a new Date set to the current millisecond; since Date is mutable,
     * handing out a fresh one keeps callers independent.
     */
    public Date getCurrentDate() {
        return new Date();
    }

    public void rethrowFailure() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void failFast() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date currentDate() {
        return new Date();
    }

    public void abort() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls made within one millisecond may return equal times, but always as distinct objects.
     */
    public Date now() {
        return new Date();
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


    public Date today() {
        return new Date();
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



    /**
     * Exactly one message prints per call because the final else takes every outcome the two tests
     * rule out.
     */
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



    public void throwFailure() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date newDate() {
        return new Date();
    }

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

    public Date createDate() {
        return new Date();
    }

    /**
     * Performs up to three clock reads: if the first test succeeds the equality read is skipped,
     * leaving two.
     */
    public void reportClockDirection(){
        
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

    public void wrapAndThrow() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every call throws, so code placed after a call to it in the same block never runs.
     */
    public void failUnchecked() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void signalFailure() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The loop body is empty and n is local, so the call has no effect beyond counting from 0 to
     * 10.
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

    public void iterate(){
        for(int n = 0; n < 10; n++) {}
    }

    /**
     * Runs ten empty iterations and returns; it reads and writes no fields, so concurrent calls
     * cannot affect one another.
     */
    public void tick(){
        for(int n = 0; n < 10; n++) {}
    }

}
