package com.fenrovel.component.freecache;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Runs shell commands; runShellCommandsUnderRoot starts a fresh su process for every call.
 */
class ShellCommand
{
    private static ILogger log = LoggerFactory.getLogger(ShellCommand.class);

    /**
     * 
     * <p>Define the user type for shell execution</p>
     *
     */
    private enum UserTypeForRunCommandInShell
    {
        ROOT, NONROOT
    }

    private DataInputStream mNonRootDataInputStream;
    private DataOutputStream mNonRootDataOutputStream;

    /**
     * Starts a non-root sh and keeps its streams for reuse.
     */
    private ShellCommand()
    {
        createShellInstances();
    }

    private void createShellInstances()
    {
        createNonRootShellInstance();
    }

    /**
     * 
     * <p>Close the existing non-root shell streams and start a new non-root shell</p>
     *
     */
    private void createNonRootShellInstance()
    {

        try
        {
            // Closes the streams of an earlier shell before replacing them.
            if (mNonRootDataOutputStream != null)
            {
                mNonRootDataOutputStream.close();
            }

            if (mNonRootDataInputStream != null)
            {
                mNonRootDataInputStream.close();
            }

            String executableUnderNonRoot = "sh";

            Process process = new ProcessBuilder().command(executableUnderNonRoot).redirectErrorStream(true).start();
            mNonRootDataOutputStream = new DataOutputStream(process.getOutputStream());
            mNonRootDataInputStream = new DataInputStream(process.getInputStream());
        }
        catch (IOException e)
        {
            log.error("", e);
        }
    }

    /**
     * 
     * <p>Run shell commands as root</p>
     * @param commandList The shell commands to run
     * @return The exit value after the commands executed finished
     */
    static int runShellCommandsUnderRoot(String... commandList)
    {
        return runCommandOnce(UserTypeForRunCommandInShell.ROOT, commandList);
    }

    /**
     * 
     * <p>Run shell commands once in a new shell</p>
     *
     * @param runUserType ROOT or NONROOT
     * @param commandList The shell commands to run
     * @return The exit value after the commands executed finished
     */
    private static int runCommandOnce(UserTypeForRunCommandInShell runUserType, String... commandList)
    {
        Process process = null;
        DataOutputStream outputStream = null;
        int retValue = -1;
        String executableFilename = null;
        try
        {
            if (runUserType == UserTypeForRunCommandInShell.NONROOT)
            {
                executableFilename = "sh";
            }
            else
            {
                executableFilename = "su";
            }

            // stderr is merged into stdout.
            ProcessBuilder builder = new ProcessBuilder().command(executableFilename).redirectErrorStream(true);

            process = builder.start();

            outputStream = new DataOutputStream(process.getOutputStream());
            for (String singleCommand : commandList)
            {
                outputStream.writeBytes(singleCommand + "\n");
            }

            // The trailing exit ends the shell so waitFor returns instead of blocking on more
            // input.
            outputStream.writeBytes("exit\n");
            outputStream.flush();

            // Exit value of the sh or su process, which is the status of its last command.
            retValue = process.waitFor();

        }
        catch (NumberFormatException e)
        {
            log.error("", e);
            retValue = -1;
        }
        catch (IOException e)
        {
            log.error("", e);
            // A failure to start or talk to the process reports 0xFF, and NumberFormatException
            // reports -1; either way callers see a non-zero result.
            retValue = 0xFF;
        }
        catch (Exception e)
        {
            log.error("", e);
            retValue = 0xFF;
        }
        finally
        {
            if (process != null)
            {
                // The process is destroyed on every path, including after a normal exit.
                process.destroy();
            }
        }

        return retValue;

    }
}
