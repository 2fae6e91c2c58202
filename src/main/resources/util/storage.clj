(ns util.storage
  (:require [clojure.edn :as edn]
            [clojure.java.io :as io])
  (:import (java.nio.file Files)
           (java.util UUID)
           (util.storage Blob IBlobStore IStructStore)))

(defn- page
  "Sorted paths after marker, at most limit (nil: all); :marker is the last when more remain."
  [paths marker limit]
  (let [after (cond->> (sort paths) marker (filter #(pos? (compare % marker))))
        items (vec (if limit (take limit after) after))]
    {:items items :marker (when (< (count items) (count after)) (peek items))}))

(defn blob-store
  [root]
  (reify IBlobStore
    (put [_ path blob]
      (let [f (io/file root path)]
        (io/make-parents f)
        (io/copy (.bytes blob) f)
        true))
    (get [_ path]
      (let [f (io/file root path)]
        (when (.isFile f) (Blob. (Files/readAllBytes (.toPath f))))))
    (scan [_ dir marker limit]
      (page (for [f (file-seq (io/file root dir)) :when (.isFile f)]
              (str (.relativize (.toPath (io/file root)) (.toPath f))))
            marker limit))
    (delete [_ path]
      (let [f (io/file root path)]
        (and (.isFile f) (.delete f))))))

(defn struct-store
  "Keeps each map as EDN in blobs, under dir/<random id>, its :path."
  [^IBlobStore blobs]
  (letfn [(read-map [path] (some-> (.get blobs path) .bytes String. edn/read-string))]
    (reify IStructStore
      (put [_ dir data]
        (let [data (assoc data :path (str dir "/" (UUID/randomUUID)))]
          (.put blobs (:path data) (Blob. (.getBytes (pr-str data))))
          data))
      (get [_ path] (read-map path))
      (scan [_ dir marker limit]
        (update (.scan blobs dir marker limit) :items #(mapv read-map %)))
      (delete [_ path] (.delete blobs path)))))

(defn -main
  ([] (println "usage: util.Storage ROOT blob|struct put|get|scan|delete ARG [MARKER [LIMIT]]"))
  ([root kind op arg & [marker limit]]
   (let [blob? (= kind "blob")
         store (cond-> (blob-store root) (not blob?) struct-store)
         result (case op
                  "put" (.put store arg (if blob? (Blob. (.readAllBytes System/in)) (edn/read *in*)))
                  "get" (.get store arg)
                  "scan" (.scan store arg marker (some-> limit parse-long))
                  "delete" (.delete store arg))]
     (if (instance? Blob result)
       (doto System/out (.write (.bytes result)) .flush)
       (prn result)))))
