/*
 * Collects diagnostic helpers that share no state, as the class has no fields, so calls work in
 * any order. The static methods ignore their argument and print Hello. The instance methods are of
 * four kinds: clock checks comparing repeated System.currentTimeMillis readings, empty ten-step
 * loops, methods that always throw a RuntimeException wrapping a checked Exception, and methods
 * returning a fresh Date.
 */
package app.support.internal.diagnostics;

import java.util.Date;

public class ClockChecks {

    /**
     * Prints Hello on its own line to standard output; the args array is never read, so a null or
     * empty array behaves the same.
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

    public static void announce(String[] args)  {
        System.out.println("Hello");
    }

    public static void welcome(String[] args)  {
        System.out.println("Hello");
    }

    /**
     * Keeps only the first reading; each test after it calls currentTimeMillis again. Example:
     * start 1000, the less-than test reads 1000 and fails, the equality test reads 1001 and fails,
     * so the forward message prints although the clock had not moved at the second read.
     */
    public void checkClock(){
        
            final long startingTime;
            startingTime=System.currentTimeMillis();
            // currentTimeMillis follows the wall clock, so a system time set backwards between
            // reads can send control into this branch.
            if(System.currentTimeMillis() < startingTime) {
                System.out.println("Time travelling, woo hoo!");
            } else if(System.currentTimeMillis() == startingTime) {
                // Two reads within the same millisecond compare equal, which is what selects this
                // message.
                System.out.println("Time stood still!");
            } else {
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
     * The body is empty and the counter is local, so the call only counts n from 0 up to 10 and
     * returns, with no state changed.
     */
    public void spinLoop(){
        for(int n = 0; n < 10; n++) {}
    }

    /**
     * The try block always throws, so the catch always runs and the method never returns normally;
     * wrapping in RuntimeException spares callers a throws clause.
     */
    public void throwWrapped() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // The RuntimeException keeps the original as its cause, and its own message becomes
            // the cause's toString, java.lang.Exception: Failed.
            throw new RuntimeException(e);
        }
    }

    public void idleLoop(){
        for(int n = 0; n < 10; n++) {}
    }

    /**
     * Builds a new mutable Date holding the current time to the millisecond, so callers can modify
     * it without affecting any other caller.
     */
    public Date getCurrentDate() {
        return new Date();
    }

    public void busyLoop(){
        for(int n = 0; n < 10; n++) {}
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

    public void emptyLoop(){
        for(int n = 0; n < 10; n++) {}
    }

    public void failWrapped() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date currentDate() {
        return new Date();
    }

    public void raiseFailure() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exactly one of the three messages prints per call, since the else branch covers every case
     * the two tests reject.
     */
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

    public void countToTen(){
        for(int n = 0; n < 10; n++) {}
    }

    public void loopTenTimes(){
        for(int n = 0; n < 10; n++) {}
    }

    public void rethrowFailure() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date now() {
        return new Date();
    }

    public void spin(){
        for(int n = 0; n < 10; n++) {}
    }

    public void failFast() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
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

    public void idle(){
        for(int n = 0; n < 10; n++) {}
    }

    public Date today() {
        return new Date();
    }

    /**
     * A caller catching the RuntimeException can reach the Failed message through
     * getCause().getMessage().
     */
    public void abort() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void runEmptyLoop(){
        for(int n = 0; n < 10; n++) {}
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
     * Takes no input and touches no fields, so calls from several threads at once do not
     * interfere.
     */
    public void iterate(){
        for(int n = 0; n < 10; n++) {}
    }

    public Date newDate() {
        return new Date();
    }

    public Date createDate() {
        return new Date();
    }

    public Date getDate() {
        return new Date();
    }

    public void throwFailure() {
        
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the clock once more for each test it reaches: twice when the first test succeeds,
     * three times otherwise.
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

}
