package imagedownloader.tasks;

/**
 * Wrapper class containing an intermediate task result.
 * 
 */
public class Chunk {

    // Task result.
    private TaskResult result;
    
    // Constructor that takes a TaskResult object. Package visibility.
    Chunk(TaskResult result) {
       // The result is stored as given and may be null.
       this.result = result;         
    }
 
    /**
     * Return the TaskResult object.
     */     
    public TaskResult getResult() {
        return result;
    }
}
