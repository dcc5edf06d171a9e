/*
 * Models a disk controller's 64K memory array. The constructor loads a ROM image into the lowest
 * 0x2000 words, fills 0x2000-0x3FFF with 0xFF, and shares the array with the clock unit. Reads
 * below 0x4000 and every readCounted call increment accessCount, which takeAccessCount returns and
 * clears. Writes land only in 0x4000-0x7FFF, and saveToFile stores zeros for 0x0000-0x3FFF
 * followed by that writable window.
 */
package hal8999.j80.disk;

import hal8999.core.bus.memory.MemoryDevice;
import hal8999.j80.Machine;
import hal8999.util.IoSupport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DiskRam
extends MemoryDevice
{
  public int[] memory;
  public int accessCount;
  
  
  public DiskRam(final Machine system, final ClockUnit clock)
  {
    memory = new int[0x10000];              //disk controller has 64K of RAM
    
    if(loadRom("BIOS[DISK]",
         memory, 0, 0x2000,
         system.romFiles[4], system.romNames[4]))
    {
      // When loadRom returns true, memory becomes null, the clock unit is not handed an array, and
      // reset is never run.
      memory = null;
    }
    else
    {
      for(int index = 0x2000;index < 0x4000;index++)
      {
        memory[index] = 0xFF;
      }
      // The clock unit receives the same array reference, so it sees every later change made
      // through this device.
      clock.memory = memory;
      reset(true);
    }
  }
  
  
  public final void reset(final boolean full)
  {
    // A full reset refills 0x4000-0xFFFF with 0xFF and leaves the ROM and the 0x2000-0x3FFF fill
    // alone; a partial reset only clears the counter.
    if(full)
    {
      for(int index = 0x4000;index < 0x8000;index++)
      {
        memory[index] = 0xFF;
      }
      for(int index = 0x8000;index < 0x10000;index++)
      {
        memory[index] = 0xFF;
      }
    }
    
    accessCount = 0;
  }
  
  /**
   * Returns null when the save fails.
   */
  public final File saveToFile(final File directory)
  {
    ///////////////////////////////////////////////////
    //IDENTIFY FILE FOR DISK RAM//
      final File file = IoSupport.resolveFile("DiskRAM",directory);

      if(file.isDirectory())
      {
        // A directory at the resolved path is returned unchanged, not null, and nothing is
        // written.
        return file;
      }
    ///////////////////////////////////////////////////
    
    IoSupport.logSave("DiskRAM",file);
    
    ///////////////////////////////////////////////////
    //BEGIN APPEND//
      BufferedOutputStream append = null;
      boolean failed = false;

      try
      {
        append = new BufferedOutputStream
                   (new FileOutputStream(file,false));

        //RAM 0x0000-0x3FFF (PSEUDO BIOS)//

          for(int value = 0x0000;value < 0x4000;value++)
          {
            // The lower 16K is saved as zero bytes, so the file is always 0x8000 bytes long and
            // nothing above 0x7FFF is saved.
            append.write(0x00);
          }


        //RAM 0x4000-0x7FFF//

          for(int value = 0x4000;value < 0x8000;value++)
          {
            append.write(memory[value]);
          }
      }
      catch(final IOException error)
      {
        IoSupport.logError("DiskRAM",error);
        failed = true;
      }
      finally
      {
        if(append != null)
        {
          try
          {
            try
            {
              append.flush();
            }
            finally
            {
              append.close();
            }
          }
          catch(final IOException error)
          {
            IoSupport.logWarning("DiskRAM",error);
            // A failure while flushing or closing also makes the method return null, even if every
            // write succeeded.
            failed = true;
          }
        }
      }

      return(failed ? null : file);
    //END APPEND//
    ///////////////////////////////////////////////////
  }
  
  
  protected final void onIdle()              {}
  protected final void beginCycle()          {}
  protected final void endCycle()            {}
  
  protected final int  read(int address)
  {
    //ONLY ACCESSES BELOW 0x4000 ARE COUNTED
    if(address < 0x4000)
    {
      // For example, read(0x1000) is counted, but read(0x5000) is not.
      accessCount++;
    }
    
    return(memory[address]);
  }
  
  protected final int  readCounted(int address)
  {
    accessCount++;
    
    return(memory[address]);
  }
  
  protected final void write(int address, int data)
  {
    //ONLY 0x4000-0x7FFF IS WRITABLE
    if(address < 0x4000 || address > 0x7FFF)
    {
      // Writes to the ROM area or above 0x7FFF are silently dropped.
      return;
    }
   
    memory[address] = data;
  }
  
  
    public final int takeAccessCount()
    {
      // Reading and clearing together means each call returns the accesses made since the previous
      // call or reset.
      final int current = accessCount;
      accessCount = 0;

      return(current);
    }
}
